/*
 * Shows a loading overlay: a full-screen background with a progress animation centred at (480,
 * 270), which update() advances and draw() paints on top.
 */
package com.brisanix.archerymaster.screen;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.screenObject.BackgroundScreen;
import com.brisanix.archerymaster.Object.screenObject.ProgressAnimation;

public class ProgressPopupScreen extends Screen{
	private BackgroundScreen backgroundScreen;
	private ProgressAnimation prAni;
	public boolean enabled = false;
	
	public ProgressPopupScreen(GL2GameSurfaceRenderer _renderer) {
		backgroundScreen = new BackgroundScreen(_renderer, new PointF(0, 0), new PointF(1024, 1024),
				_renderer.textureSource.commonTextures[4]);
		prAni = new ProgressAnimation(_renderer, new PointF(480, 270));
		enabled = true;
	}
	
	@Override
	public void destroy() {
		// Releases both drawn parts.
		backgroundScreen.destroy();
		prAni.destroy();
	}

	public void draw(GL2GameSurfaceRenderer _renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(_renderer.iAlpha, 1.0f);
		// The background is drawn first so the animation appears above it.
		backgroundScreen.draw(_renderer);
		prAni.draw(_renderer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void update() {
		prAni.update();
	}

}
