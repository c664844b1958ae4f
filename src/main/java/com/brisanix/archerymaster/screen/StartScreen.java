/*
 * Runs the main menu: it draws a background and a sound on/off toggle, and keeps invisible tap
 * areas for play, credit and more games, plus a scoreboard area that is left null. When a finger
 * lifts, the scaled touch point goes to every area, and update then handles at most one of them,
 * in the order play, credit, more games, sound toggle. Play raises isPlayButton and turns input
 * off so the caller can switch screens. The credit and more-games areas open store pages in
 * another activity, and the toggle saves its new state to the data source.
 */
package com.brisanix.archerymaster.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.screenObject.BackgroundScreen;
import com.brisanix.archerymaster.Object.screenObject.InvisibleButton;
import com.brisanix.archerymaster.Object.screenObject.OnOffButton;

public class StartScreen extends Screen
{
    private BackgroundScreen bg;

    private InvisibleButton     playButton;
    private InvisibleButton     scoreBoardButton;
    private InvisibleButton     creditButton;
    private InvisibleButton     moreGamesButton;
    private OnOffButton         soundButton;

    private GL2GameSurfaceRenderer renderer;

    public boolean isPlayButton         = false;
    public boolean isScoreBoardButton   = false;
    public boolean isCreditButton       = false;
    public boolean isMoreGamesButton    = false;

    public StartScreen( GL2GameSurfaceRenderer renderer )
    {
        this.renderer = renderer;
        createBG();

        playButton          = new InvisibleButton(new PointF(402, 236),   new PointF(150, 150));
        creditButton          = new InvisibleButton(new PointF(209, 307),  new PointF(100, 100));
        moreGamesButton          = new InvisibleButton(new PointF(645, 307),   new PointF(100, 100));

        // The toggle starts in the saved sound state, so its icon matches the setting on entry.
        soundButton = new OnOffButton(renderer,                     1,
                new PointF(885, 10),
                renderer.dataSource.getIsObjectSoundOn(),
                renderer.textureSource.commonTextures[2],
                renderer.textureSource.commonTextures[3]);

        enabled = true;
    }

    private void createBG()
    {
        bg = new BackgroundScreen(renderer, new PointF(0, 0), new PointF(1024, 1024), renderer.textureSource.startScreen[0]);

        scoreBoardButton = null;
    }

    private void playButtonSound()
    {
        // Uses the shared button sample, played once at full volume; SoundManager still drops the
        // click when sound is off.
        renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);
    }

    @Override
    public void destroy() {
    }

    public void draw(GL2GameSurfaceRenderer renderer)
	{
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, alpha);
        bg.draw(renderer);

        // The toggle is drawn after the background so it sits on top.
        soundButton.draw(renderer);

        GLES20.glDisable(GLES20.GL_BLEND);
	}

    public void onTouchEvent(MotionEvent e)
    {
        if(enabled == false)
            return;

        if (e.getAction() == MotionEvent.ACTION_UP)
        {
            PointF scaledTouchLocation = renderer.getScaledTouchLocation(e.getX(), e.getY());

            playButton.onTouchEvent(scaledTouchLocation);
            // The scoreboard area is set to null during construction, so it is checked before use.
            if(scoreBoardButton != null)
                scoreBoardButton.onTouchEvent(scaledTouchLocation);

            creditButton.onTouchEvent(scaledTouchLocation);
            moreGamesButton.onTouchEvent(scaledTouchLocation);

            soundButton.onTouchEvent(scaledTouchLocation);
        }
    }

    public void update()
	{
        isPlayButton        = false;
        isScoreBoardButton  = false;
        isCreditButton     = false;
        isMoreGamesButton  = false;

        if(playButton.getIsTouched())
        {
            playButton.update();
            playButtonSound();
            isPlayButton = true;
            // Input is turned off only in this branch, so further taps are ignored until it is
            // re-enabled; the other branches leave the menu interactive.
            enabled = false;
        }
        else if(creditButton.getIsTouched())
        {
            playButtonSound();

            try {
                renderer.context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Publisher")));
            } catch (ActivityNotFoundException e) {
                // No store app on the device: the tap opens nothing.
            }
            // The area's update runs after the launch attempt, whether or not an activity was
            // found.
            creditButton.update();
        }
        else if(moreGamesButton.getIsTouched())
        {
            playButtonSound();

            moreGamesButton.update();
            // The page opens through a view intent and the menu stays enabled behind it.
            renderer.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brisanix.archerymaster")));
        }
        else if( soundButton.getIsStateChanged() )
        {
            soundButton.update();
            // The click plays before the new state is saved, so a sound-off toggle may still
            // click.
            playButtonSound();
            renderer.dataSource.setIsObjectSoundOn(soundButton.getIsOn());
        }
	}
}
