/*
 * Decodes PNG images from the app's assets, uploads each through OpenGLUtils.LoadTexture and keeps
 * the returned texture handles in public arrays, one group per screen or popup, which screens read
 * by slot index. Each load method fills its arrays in a fixed slot order, and the matching unload
 * method deletes every handle in them with glDeleteTextures, which needs a current GL context on
 * the calling thread. Digit sprite sheets go through createTexture, which cuts a sheet into equal
 * tiles and uploads each tile as its own texture. An IOException is only logged, so the failed
 * image and any later slots of that group stay unchanged.
 */
package com.brisanix.archerymaster.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.brisanix.archerymaster.GameActivity;
import com.brisanix.archerymaster.OpenGLUtils;

import java.io.IOException;
import java.io.InputStream;

public class TextureSource {

    private static final String TAG = "TextureSource";

    private Context context;
    private AssetManager assetManager;

    /**************************
     * [Textures for objects] *
     **************************/

    public int commonTextures[] = new int[5];

    public int startScreen[] = new int[2];
    public int creditScreen[] = new int[4];

    /**
     * Slots 0 to 14 hold background, bow, arrow, arrow cut, rope, board, large dot, small dot,
     * arrow-have, the three arrow bases, game over, thumb up and thumb down, in the order
     * loadPlayScreen assigns them.
     */
    public int playScreen[] = new int[15];
    /**
     * Tile arrays are sized to the tile count passed to createTexture: 10 score digits, 11
     * plus-score tiles, 4 start-count tiles and 10 score-screen digits.
     */
    public int playScreenScoreNum[] = new int[10];
    public int playScreenScorePlusNum[] = new int[11];
    public int playScreenStartNum[] = new int[4];
    public int scoreScreen[] = new int[1];
    public int scoreScreenNum[] = new int[10];

    public int pausedPopup[] = new int[1];
    public int messagePopup[] = new int[1];
    public int quitPopup[] = new int[1];
    public int progressPopup[] = new int[1];
    public int rewardedPopup[] = new int[1];

    /*******************
     * [Constructors] *
     *******************/

    public TextureSource(Context context) {
        this.context = context;
        // The context must be a GameActivity, or this cast throws ClassCastException; its asset
        // manager serves every image path used below.
        assetManager = ((GameActivity) context).assetManager;
    }

    /*****************************
     * [Functions for load / unload]
     *****************************/

    // General APIs
    // Cuts a sprite sheet into tiles of spriteSize and uploads each one as its own texture
    private void createTexture(String filePath, int yNum, int xNum, int tileNum, int resultTextures[], Point tileSize, Point spriteSize) {
        InputStream is = null;
        Bitmap tiles = null;

        try {
            is = assetManager.open(filePath);
            tiles = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }

        // One scratch bitmap of tileSize is reused for every tile; each sprite is copied into its
        // top-left corner at spriteSize and the rest stays transparent, for example a 40x46 digit
        // inside a 64x64 texture.
        Bitmap def = Bitmap.createBitmap(tileSize.x, tileSize.y, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(def);
        // tileNum must not exceed resultTextures.length, or the store below throws
        // ArrayIndexOutOfBoundsException; every caller passes a count equal to its array's length.
        for(int i=0; i<tileNum; i++) {
            // Clearing to fully transparent on each pass is needed because drawBitmap with a null
            // Paint blends over what is already there, so the previous tile would otherwise show
            // through transparent pixels of the next one.
            def.eraseColor(0);

            // Tiles are numbered row by row: with xNum 10, tile 7 is row 0, column 7, so for a
            // 40x46 sprite its source rectangle spans x 280 to 320 and y 0 to 46.
            int y = i / xNum;
            int x = i % xNum;

            c.drawBitmap(tiles,
                         new Rect(x * spriteSize.x, y * spriteSize.y, x * spriteSize.x + spriteSize.x, y * spriteSize.y + spriteSize.y),
                         new Rect(0, 0, spriteSize.x, spriteSize.y),
                         null);

            resultTextures[i] = OpenGLUtils.LoadTexture(def, false);
        }
        // Recycled only after the loop because every iteration draws into and uploads the same
        // bitmap.
        def.recycle();

        tiles.recycle();
    }

    // Textures for loading / unloading
    public void loadCommon() {
        InputStream is = null;
        Bitmap def = null;

        // Slots are filled in the order below; if any open fails, the catch skips every later slot
        // of the group, which keeps its previous value.
        try {
            is = assetManager.open("img/common/back_button.png");
            def = BitmapFactory.decodeStream(is);
            commonTextures[0] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/common/pause_button.png");
            def = BitmapFactory.decodeStream(is);
            commonTextures[1] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/common/sound_button_on.png");
            def = BitmapFactory.decodeStream(is);
            // Slots 2 and 3 are the on and off images that PausedPopupScreen passes to its sound
            // toggle.
            commonTextures[2] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/common/sound_button_off.png");
            def = BitmapFactory.decodeStream(is);
            commonTextures[3] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/common/transparent_bg.png");
            def = BitmapFactory.decodeStream(is);
            // Slot 4 is the layer both popup screens draw first, from the origin at 1024x1024.
            commonTextures[4] = OpenGLUtils.LoadTexture(def, true);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Fills creditScreen slots 0 to 3 in the order below; unloadCreditScreenTextures deletes all
     * four.
     */
    public void loadCreditScreenTextures() {
        InputStream is = null;
        Bitmap def = null;

        try {
            is = assetManager.open("img/credit_screen/credit_screen_bg.png");
            def = BitmapFactory.decodeStream(is);
            creditScreen[0] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/credit_screen/credit_logo.png");
            def = BitmapFactory.decodeStream(is);
            creditScreen[1] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/credit_screen/credit_name1.png");
            def = BitmapFactory.decodeStream(is);
            creditScreen[2] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/credit_screen/credit_name2.png");
            def = BitmapFactory.decodeStream(is);
            creditScreen[3] = OpenGLUtils.LoadTexture(def, true);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadCreditScreenTextures() {
        // Unload methods delete the handles but leave the numbers in the array, so a slot is only
        // valid again after its load method runs.
        GLES20.glDeleteTextures(creditScreen.length, creditScreen, 0);
    }

    public void loadPausedPopup() {
        InputStream is = null;
        Bitmap def = null;

        try {
            is = assetManager.open("img/paused_popup/paused_popup_bg.png");
            def = BitmapFactory.decodeStream(is);
            pausedPopup[0] = OpenGLUtils.LoadTexture(def, true);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadPausedPopupTextures() {
        GLES20.glDeleteTextures(pausedPopup.length, pausedPopup, 0);
    }

    /**
     * MessagePopupScreen draws messagePopup slot 0 as its message box.
     */
    public void unloadMessagePopupTextures() {
        GLES20.glDeleteTextures(messagePopup.length, messagePopup, 0);
    }

    public void loadQuitPopup() {
        InputStream is = null;
        Bitmap def = null;

        try {
            is = assetManager.open("img/quit_popup/quit_popup_bg.png");
            def = BitmapFactory.decodeStream(is);
            quitPopup[0] = OpenGLUtils.LoadTexture(def, true);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadQuitPopupTextures() {
        GLES20.glDeleteTextures(quitPopup.length, quitPopup, 0);
    }

    public void loadProgressPopup() {
        InputStream is = null;
        Bitmap def = null;

        try {
            is = assetManager.open("img/progress_popup/progress_animation_circle.png");
            def = BitmapFactory.decodeStream(is);
            progressPopup[0] = OpenGLUtils.LoadTexture(def, true);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadProgressPopupTextures() {
        GLES20.glDeleteTextures(progressPopup.length, progressPopup, 0);
    }

    public void loadStartScreen() {
        InputStream is = null;
        Bitmap def = null;

        try {
            is = assetManager.open("img/start_screen/start_screen_bg_1.png");
            def = BitmapFactory.decodeStream(is);
            startScreen[0] = OpenGLUtils.LoadTexture(def, true);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadStartScreenTextures() {
        // Deletes both slots although loadStartScreen fills only slot 0; a slot still holding 0 is
        // ignored by glDeleteTextures.
        GLES20.glDeleteTextures(startScreen.length, startScreen, 0);
    }

    public void loadPlayScreen() {
        InputStream is = null;
        Bitmap def = null;
        try {
            is = assetManager.open("img/play_screen/play_screen_bg.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[0] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/bow.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[1] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/arrow.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[2] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/arrow_cut.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[3] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/rope.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[4] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/board.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[5] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/dot_large.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[6] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/dot_small.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[7] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/arrow_have.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[8] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/arrow_base_center.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[9] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/arrow_base_left.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[10] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/arrow_base_right.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[11] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/game_over.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[12] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/thumb_up.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[13] = OpenGLUtils.LoadTexture(def, true);

            is = assetManager.open("img/play_screen/thumb_down.png");
            def = BitmapFactory.decodeStream(is);
            playScreen[14] = OpenGLUtils.LoadTexture(def, true);

            // The three sheets are single rows cut into 10, 11 and 4 tiles; score digits are 40x46
            // and plus tiles 34x43 inside 64x64 textures, and start numbers are 150x160 inside
            // 256x256.
            createTexture("img/play_screen/play_screen_num_sprite.png", 1, 10, 10, playScreenScoreNum, new Point(64, 64), new Point(40, 46));
            createTexture("img/play_screen/play_screen_num_plus_sprite.png", 1, 11, 11, playScreenScorePlusNum, new Point(64, 64), new Point(34, 43));
            createTexture("img/play_screen/play_screen_start_nums.png", 1, 4, 4, playScreenStartNum, new Point(256, 256), new Point(150, 160));
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadPlayScreenTextures() {
        // Deletes all four play-screen groups: 15 single images plus 10, 11 and 4 tiles, 40
        // handles in all.
        GLES20.glDeleteTextures(playScreen.length, playScreen, 0);
        GLES20.glDeleteTextures(playScreenScoreNum.length, playScreenScoreNum, 0);
        GLES20.glDeleteTextures(playScreenScorePlusNum.length, playScreenScorePlusNum, 0);
        GLES20.glDeleteTextures(playScreenStartNum.length, playScreenStartNum, 0);
    }

    public void loadScoreScreen() {
        InputStream is = null;
        Bitmap def = null;
        try {
            is = assetManager.open("img/score_screen/score_screen_bg_1.png");
            def = BitmapFactory.decodeStream(is);
            scoreScreen[0] = OpenGLUtils.LoadTexture(def, true);

            // The ten score-screen digits are 68x78 sprites, each placed in the corner of a
            // 128x128 texture.
            createTexture("img/score_screen/score_screen_num_sprite.png", 1, 10, 10, scoreScreenNum, new Point(128, 128), new Point(68, 78));
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void unloadScoreScreenTextures() {
        // Releases the digit tiles as well as the background.
        GLES20.glDeleteTextures(scoreScreen.length, scoreScreen, 0);
        GLES20.glDeleteTextures(scoreScreenNum.length, scoreScreenNum, 0);
    }
}
