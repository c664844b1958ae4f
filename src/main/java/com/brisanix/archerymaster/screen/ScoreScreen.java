/*
 * Shows the post-game result screen: a full-size background with two invisible tap areas, one to
 * play again and one to return home. When a finger lifts, the scaled touch point goes to both
 * areas. The next update call reads which area was hit, plays the button click, turns input off
 * and raises a matching want flag for the caller. The flags are cleared at the start of every
 * update, so each stays true for one update call. Input stays off until enabled is set again, as
 * transitionCompleted does.
 */
package com.brisanix.archerymaster.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.screenObject.BackgroundScreen;
import com.brisanix.archerymaster.Object.screenObject.InvisibleButton;

public class ScoreScreen extends Screen
{
    private BackgroundScreen bg;

    private GL2GameSurfaceRenderer renderer;

    private InvisibleButton    homeButton;
    private InvisibleButton    playAgain;

    public boolean wantToGoHome         = false;
    public boolean wantPlayAgain        = false;
    public boolean wantToSubmitScore    = false;
    public boolean wantToShowHighScore  = false;

    public ScoreScreen(GL2GameSurfaceRenderer renderer)
    {
        this.renderer = renderer;

        createBGAndButtons();

        enabled = true;
    }

    private void createBGAndButtons()
    {
        bg = new BackgroundScreen(renderer, new PointF(0, 0), new PointF(1024, 1024), renderer.textureSource.scoreScreen[0]);

        playAgain       = new InvisibleButton(new PointF(330, 359),  new PointF(100, 100));
        homeButton      = new InvisibleButton(new PointF(530, 359),  new PointF(100, 100));
    }

    @Override
    public void destroy()
    {
        bg.destroy();
    }

    /**
     * Blending is on only while the background draws, and the screen's alpha uniform is set first
     * so fades apply to it; blending is turned off again before returning.
     */
    public void draw(GL2GameSurfaceRenderer renderer)
	{
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        bg.draw(renderer);

        GLES20.glDisable(GLES20.GL_BLEND);
	}

    public void onTouchEvent(MotionEvent e)
    {
        if( enabled == false )
            return;

        if (e.getAction() == MotionEvent.ACTION_UP)
        {
            // Button rectangles are in the 960x540 design space, so raw touch coordinates are
            // scaled first.
            PointF scaledTouchLocation = renderer.getScaledTouchLocation(e.getX(), e.getY());

            homeButton.onTouchEvent(scaledTouchLocation);
            playAgain.onTouchEvent(scaledTouchLocation);
        }
    }

	public void update()
	{
        wantToGoHome        = false;
        wantPlayAgain       = false;
        wantToSubmitScore   = false;
        wantToShowHighScore = false;

        // Home is checked first, so if both areas report a touch in the same update only the home
        // request is raised.
        if( homeButton.getIsTouched() )
        {
            renderer.playButtonSound();

            enabled = false;
            homeButton.update();

            wantToGoHome = true;

        } else if( playAgain.getIsTouched() )
        {
            renderer.playButtonSound();

            enabled = false;
            playAgain.update();

            wantPlayAgain = true;
        }
	}
}
