/*
 * Shows a message box over a full-screen layer and closes on one invisible OK hit area.
 * onTouchEvent only passes ACTION_UP points, scaled by the renderer, to the button; update() turns
 * a recorded hit into the public isOkButtonClicked flag, plays the button sound and turns touch
 * off, so the caller reads the flag after each update. getDataBundle and the constructor's
 * empty-message case carry the text across a saved instance state.
 */
package com.brisanix.archerymaster.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.screenObject.BackgroundScreen;
import com.brisanix.archerymaster.Object.screenObject.InvisibleButton;
import com.brisanix.archerymaster.Object.screenObject.MessageTextScreen;

public class MessagePopupScreen {

    // Screens
    private BackgroundScreen trBackgroundScreen;
    private BackgroundScreen backgroundScreen;
    private MessageTextScreen msText;

    private GL2GameSurfaceRenderer renderer;

    // Buttons
    private InvisibleButton okButton;

    // Others
    public boolean isOkButtonClicked;
    public boolean touchEnabled;

    private String message;

    /******************
     * [Constructors] *
     *******************/

    public MessagePopupScreen(GL2GameSurfaceRenderer renderer, String message, Bundle savedInstanceState) {
        isOkButtonClicked = false;
        touchEnabled = false;

        this.renderer = renderer;

        // An empty message means the text is restored from the saved bundle
        if (message.equals("")) {
            // With an empty message, savedInstanceState must be non-null and hold the text under
            // "message", the key getDataBundle writes; message itself must not be null, since
            // equals is called on it.
            this.message = savedInstanceState.getString("message");
        } else {
            this.message = message;
        }

        trBackgroundScreen = new BackgroundScreen(renderer,
                new PointF(0f, 0f),
                new PointF(1024f, 1024f),
                renderer.textureSource.commonTextures[4]);

        backgroundScreen = new BackgroundScreen(renderer,
                new PointF(228f, 145f),
                new PointF(512f, 256f),
                renderer.textureSource.messagePopup[0]);

        msText = new MessageTextScreen(renderer, 280f, 130f, this.message);

        // The OK area is a 70x70 hit box in the renderer's scaled coordinates and draws nothing
        // itself.
        okButton = new InvisibleButton(new PointF(446f, 303f), new PointF(70f, 70f));

        touchEnabled = true;
    }

    /*******************
     * [Public Methods] *
     ********************/

    public void destroy() {
        trBackgroundScreen.destroy();
        backgroundScreen.destroy();
        msText.destroy();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        // Drawn back to front: the full-screen layer, then the box, then the text on top.
        trBackgroundScreen.draw(renderer);
        backgroundScreen.draw(renderer);
        msText.draw(renderer);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public Bundle getDataBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("message", message);

        return bundle;
    }

    public void onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                okButton.onTouchEvent(renderer.getScaledTouchLocation(event.getX(), event.getY()));
            }
        }
    }

    public void update() {
        // The flag is cleared first so it stays true for just the one update that finds the button
        // touched.
        isOkButtonClicked = false;

        if (okButton.getIsTouched()) {
            isOkButtonClicked = true;
        }

        if (isOkButtonClicked) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
            // Turning touch off stops later taps from being recorded once OK has been taken.
            touchEnabled = false;
            okButton.update();
        }
    }
}
