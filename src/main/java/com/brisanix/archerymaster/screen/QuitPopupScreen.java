/*
 * Shows a yes/no quit dialog over a full-screen background and reports the choice through two
 * flags. Touches are passed on only at finger-up, scaled, to two invisible hit areas. update()
 * turns a touched area into isYesButtonClicked or isNoButtonClicked and disables further input.
 * Both flags are cleared at the start of each update(), so a caller must read them after the
 * update that set them.
 */
package com.brisanix.archerymaster.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.screenObject.BackgroundScreen;
import com.brisanix.archerymaster.Object.screenObject.InvisibleButton;

public class QuitPopupScreen extends Screen{
	public boolean isYesButtonClicked = false;
	public boolean isNoButtonClicked = false;
	
	private GL2GameSurfaceRenderer renderer;
	private BackgroundScreen trBackgroundScreen;
	private BackgroundScreen backgroundScreen;
	private InvisibleButton yesButton;
	private InvisibleButton noButton;
	
	public boolean enabled = false;
	
	public QuitPopupScreen(GL2GameSurfaceRenderer _renderer) {
		renderer = _renderer;
		trBackgroundScreen = new BackgroundScreen(_renderer, new PointF(0, 0), new PointF(1024, 1024),
				_renderer.textureSource.commonTextures[4]);
		backgroundScreen = new BackgroundScreen(_renderer, new PointF(230, 177), new PointF(512, 256),
				_renderer.textureSource.quitPopup[0]);
		// These hit areas draw nothing themselves; draw() paints only the two backgrounds.
		yesButton = new InvisibleButton(new PointF(328, 273), new PointF(70, 70));
		noButton = new InvisibleButton(new PointF(563, 273), new PointF(70, 70));
		enabled = true;
	}
	
	@Override
	public void destroy() {
		trBackgroundScreen.destroy();
		backgroundScreen.destroy();
	}

	public void draw(GL2GameSurfaceRenderer _renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(_renderer.iAlpha, 1.0f);
		trBackgroundScreen.draw(_renderer);
		backgroundScreen.draw(_renderer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * A click sets its flag for this update only. Either button disables the popup so that later
	 * touches are ignored.
	 */
	public void update() {
		isYesButtonClicked = false;
		isNoButtonClicked = false;
		if(yesButton.getIsTouched()) {
			isYesButtonClicked = true;
			this.enabled = false;
			yesButton.update();
		}
		if(noButton.getIsTouched()) {
			isNoButtonClicked = true;
			this.enabled = false;
			noButton.update();
		}
	}

	public void onTouchEvent(MotionEvent e) {
		if(!enabled) return;
		// Only ACTION_UP reaches the buttons, so a press counts when the finger lifts.
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				PointF point = renderer.getScaledTouchLocation(e.getX(), e.getY());
				yesButton.onTouchEvent(point);
				noButton.onTouchEvent(point);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
		}
	}
}
