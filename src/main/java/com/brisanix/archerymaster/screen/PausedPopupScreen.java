/*
 * Pause menu drawn over a full-screen layer, with invisible resume, restart and home hit areas and
 * a visible sound on/off toggle. onTouchEvent passes each ACTION_UP point, scaled by the renderer,
 * to all four controls; update() then checks them in a fixed priority and sets at most one public
 * clicked flag for the caller to read after that update. A navigation choice disables further
 * input, while a sound toggle is saved through the renderer's DataSource.
 */
package com.brisanix.archerymaster.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.screenObject.BackgroundScreen;
import com.brisanix.archerymaster.Object.screenObject.InvisibleButton;
import com.brisanix.archerymaster.Object.screenObject.OnOffButton;

public class PausedPopupScreen extends Screen {

    // Screens
    private BackgroundScreen trBackgroundScreen;
    private BackgroundScreen backgroundScreen;

    private GL2GameSurfaceRenderer renderer;

    // Buttons
    private InvisibleButton resumeButton;
    public boolean isResumeButtonClicked;

    private InvisibleButton restartButton;
    public boolean isRestartButtonClicked;

    private InvisibleButton homeButton;
    public boolean isHomeButtonClicked;

    private InvisibleButton changeWorldButton;

    private InvisibleButton changeSideButton;

    // Sub Menu - Main
    private OnOffButton objectSoundButton;
    /**
     * Gates onTouchEvent; set true at the end of construction and false once resume, restart or
     * home is taken.
     */
    public boolean enabled;

    /******************
     * [Constructors] *
     *******************/

    public PausedPopupScreen(GL2GameSurfaceRenderer renderer) {
        isResumeButtonClicked    = false;
        isRestartButtonClicked = false;
        isHomeButtonClicked     = false;
        enabled = false;

        this.renderer = renderer;

        trBackgroundScreen = new BackgroundScreen(renderer,
                                                new PointF(0f, 0f),
                                                new PointF(1024f, 1024f),
                                                renderer.textureSource.commonTextures[4]);
        backgroundScreen = new BackgroundScreen(renderer,
                                                new PointF(231f, 148f),
                                                new PointF(512f, 256f),
                                                renderer.textureSource.pausedPopup[0]);

        // Create buttons
        resumeButton = new InvisibleButton(new PointF(430f, 260f) , new PointF(100f, 100f));
        // Hit boxes in scaled coordinates: a 100x100 resume area at (430, 260), with 80x80 restart
        // and home areas on either side at y 283.
        restartButton = new InvisibleButton(new PointF(312f, 283f), new PointF(80f, 80f));
        homeButton = new InvisibleButton(new PointF(569f, 283f), new PointF(80f, 80f));

        // The toggle starts from the saved sound state and switches between common textures 2 and
        // 3.
        objectSoundButton = new OnOffButton(renderer,
                                            1,
                                            new PointF(666f, 163f),
                                            renderer.dataSource.getIsObjectSoundOn(),
                                            renderer.textureSource.commonTextures[2],
                                            renderer.textureSource.commonTextures[3]);

        enabled = true;
    }

    /*******************
     * [Public Methods] *
     ********************/

    @Override
    public void destroy() {
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        trBackgroundScreen.draw(renderer);
        backgroundScreen.draw(renderer);

        // Only the toggle is drawn over the box; the three navigation areas have no drawing of
        // their own.
        objectSoundButton.draw(renderer);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void onTouchEvent(MotionEvent event) {
        if (enabled) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The same scaled point is tested by every control; update acts only on the first
                // touched one in its order.
                PointF point = renderer.getScaledTouchLocation(event.getX(), event.getY());

                resumeButton.onTouchEvent(point);
                restartButton.onTouchEvent(point);
                homeButton.onTouchEvent(point);

                objectSoundButton.onTouchEvent(point);
            }
        }
    }

    // [Logical Methods] -----------------------------------------------------------------------------------------------

    public void update() {
        // All flags are cleared first, so each is true only for the update that detected its
        // button.
        isResumeButtonClicked    = false;
        isRestartButtonClicked = false;
        isHomeButtonClicked     = false;

        // Resume is checked first and, unlike restart and home, plays no button sound here.
        if (resumeButton.getIsTouched()) {
            isResumeButtonClicked = true;
            enabled = false;
            resumeButton.update();
        } else if (restartButton.getIsTouched()) {
            renderer.playButtonSound();
            isRestartButtonClicked = true;
            enabled = false;
            restartButton.update();
            return;
        } else if (homeButton.getIsTouched()) {
            renderer.playButtonSound();
            isHomeButtonClicked = true;
            enabled = false;
            homeButton.update();
            return;
        } else if (objectSoundButton.getIsStateChanged()) {
            renderer.playButtonSound();
            objectSoundButton.update();
            // The new state is written through setIsObjectSoundOn, which commits it to
            // SharedPreferences.
            renderer.dataSource.setIsObjectSoundOn(objectSoundButton.getIsOn());
        }
    }
}
