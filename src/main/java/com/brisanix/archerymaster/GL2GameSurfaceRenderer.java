/*
 * Drives the game on the GL thread. Each frame runs update, which acts on flags set by screens,
 * the back key and the interstitial callback, and then draw, which clears the frame and paints the
 * current main screen with any popup after it. One main screen and at most one popup are active at
 * a time, picked by two integer indexes that are also written to and read back from a Bundle. A
 * screen is built by loading its textures and then constructing it, and torn down by destroying
 * it, nulling its field and unloading its textures, so an index must only point at a screen whose
 * field is set. The shared shader program, its handles and the matrices are public so screens can
 * draw with them inside a letterboxed 960x540 design area.
 */
package com.brisanix.archerymaster;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.brisanix.archerymaster.data.DataSource;
import com.brisanix.archerymaster.data.TextureSource;
import com.brisanix.archerymaster.screen.MessagePopupScreen;
import com.brisanix.archerymaster.screen.PausedPopupScreen;
import com.brisanix.archerymaster.screen.PlayScreenScreen;
import com.brisanix.archerymaster.screen.ProgressPopupScreen;
import com.brisanix.archerymaster.screen.QuitPopupScreen;
import com.brisanix.archerymaster.screen.ScoreScreen;
import com.brisanix.archerymaster.screen.Screen;
import com.brisanix.archerymaster.screen.StartScreen;
import com.brisanix.archerymaster.sound.SoundManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer {
    public TextureSource textureSource;
    public SoundManager soundManager;
    public DataSource dataSource;
    public Bundle bundle;
    /**
     * The raw surface size is kept here. ScreenX, ScreenY, ScreenWidth and ScreenHeight hold the
     * letterboxed viewport computed in onSurfaceChanged, and the defaults match the design size
     * until then.
     */
    private int deviceScreenWidth = 960;
    private int deviceScreenHeight = 540;
    /**
     * Surface pixels per design unit. Touch coordinates are divided by it to map them back into
     * the 960x540 space.
     */
    private float projectionScale = 1;
    private int ScreenX = 0, ScreenY = 0;
    private int ScreenWidth = 960, ScreenHeight = 540;
    
    
	// Main screen indexes
	// Choose carefully as they are also stored in the saved state Bundle
	private final static int START_MAIN_SCREEN_INDEX = 1;
	private final static int CREDIT_SCREEN_INDEX = 2;
	private final static int PLAY_MAIN_SCREEN_INDEX = 3;
	private final static int SCORE_MAIN_SCREEN_INDEX = 4;
	/**
	 * Zero matches no case, so update, draw and touch handling do nothing until startShowingScreen
	 * sets a real index after sounds finish loading.
	 */
	private int mainScreenIndex = 0;

	// Popup screen indexes
	// Choose carefully as they are also stored in the saved state Bundle
	private final static int NO_POPUP_SCREEN_INDEX = 0;
	private final static int PAUSED_POPUP_SCREEN_INDEX = 1;
	private final static int QUIT_POPUP_SCREEN_INDEX = 2;
	private final static int PROGRESS_POPUP_SCREEN_INDEX = 3;
	private final static int MESSAGE_POPUP_SCREEN_INDEX = 4;
	private int popupScreen = 0;
	/**
	 * Set by onBackPressed and read by the next update, which clears it at its end, so a press is
	 * acted on in at most one frame.
	 */
	private boolean isDeviceBackButton = false;
    /**
     * Shader handles filled in onSurfaceCreated. Screens read them when drawing, so they are only
     * valid after the surface exists.
     */
    public int iProgId;
    public int iPosition;
    public int iAlpha;
    public int iTexCoords;
    public int iTexLoc;
    public int iVPMatrix;
    public float[] m_fIdentity = new float[16];
	public float[] m_fViewMatrix = new float[16];
	public float[] m_fProjMatrix = new float[16];
	public float[] m_fVPMatrix = new float[16];

	private StartScreen startScreen;
	private QuitPopupScreen quitPopupScreen;
	private PausedPopupScreen pausedPopup;
	private ProgressPopupScreen progressPopup;
	private PlayScreenScreen playScreen;
	private ScoreScreen scoreScreen;
	private MessagePopupScreen messagePopup;
	public Context context;

	/**
	 * No GL work can happen here. Textures are created later in onSurfaceCreated, once a GL
	 * context exists.
	 */
	public GL2GameSurfaceRenderer(Context context){
		this.context = context;
		dataSource = new DataSource(context);
		soundManager = new SoundManager(this);
	}
	
	public void playButtonSound(){ 
	    soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
	}
	
	private void update(){
		// The flag is reset before building screens, so startShowingScreen runs once for each
		// completed sound load.
		if(soundManager.isObjectSoundLoadComplete){
			Log.d("GL2GameSurfaceRenderer", "sound load complete");
			soundManager.isObjectSoundLoadComplete = false;
			startShowingScreen();
		}
		
			
        // The score screen was already built before the ad was shown, so here the code only
        // switches to it and drops the play screen.
        if(isInterstitialClosed){
            isInterstitialClosed = false;
            showingFullScreenAd = false;
            showMainScreen(SCORE_MAIN_SCREEN_INDEX);
            destroyMainScreen(playScreen);
        }
        
		// Main screen's update
		switch (mainScreenIndex){
		case START_MAIN_SCREEN_INDEX:
			startScreen.update();
			// The start screen is disabled while the quit popup is open, and the quit popup's No
			// path enables it again.
			if(startScreen.enabled && isDeviceBackButton){
				playButtonSound();
				isDeviceBackButton = false;
				startScreen.enabled = false;
				createPopupScreen(QUIT_POPUP_SCREEN_INDEX);
				popupScreen = QUIT_POPUP_SCREEN_INDEX;
			}
			// Each switch creates the new screen, shows it, and only then destroys the old one, so
			// the next screen's textures load before the old ones are unloaded.
			if (startScreen.isPlayButton) {
				createMainScreen(PLAY_MAIN_SCREEN_INDEX, null);
				showMainScreen(PLAY_MAIN_SCREEN_INDEX);
				destroyMainScreen(startScreen);
			} else if (startScreen.isCreditButton) {
				createMainScreen(CREDIT_SCREEN_INDEX, null);
				showMainScreen(CREDIT_SCREEN_INDEX);
				destroyMainScreen(startScreen);
			}
			break;
		case PLAY_MAIN_SCREEN_INDEX:
			playScreen.update();
			if(playScreen.allCompleted){
                // allCompleted stays true while the ad is up. This guard stops every frame from
                // rebuilding the score screen and requesting the ad again.
                if (!showingFullScreenAd) {
                    score = playScreen.score;
                    createMainScreen(SCORE_MAIN_SCREEN_INDEX, null);
                    // Without an ad the switch happens at once. Otherwise it waits for
                    // onInterstitialAdClosed to set isInterstitialClosed.
                    if (canShowFullScreenAd()) {
                        showingFullScreenAd = true;
                        showFullScreenAd();
                    } else {
                        showMainScreen(SCORE_MAIN_SCREEN_INDEX);
                        destroyMainScreen(playScreen);
                    }
                }
			}else {
				// The pause popup opens only once the game is paused, no resume countdown is
				// running, and no popup is already open.
				if(playScreen.isGamePaused && 
						playScreen.playingResumeCounter == false
						&& popupScreen == NO_POPUP_SCREEN_INDEX){
					createPopupScreen(PAUSED_POPUP_SCREEN_INDEX);
					popupScreen = PAUSED_POPUP_SCREEN_INDEX;
				}else if(playScreen.enabled && isDeviceBackButton){
					if(popupScreen == NO_POPUP_SCREEN_INDEX){
						isDeviceBackButton = false;
						playButtonSound();
						playScreen.pause();
					}
				}
			}
			break;
		case SCORE_MAIN_SCREEN_INDEX:
			scoreScreen.update();
			if(scoreScreen.wantToGoHome){
				createMainScreen(START_MAIN_SCREEN_INDEX, null);
				showMainScreen(START_MAIN_SCREEN_INDEX);
				destroyMainScreen(scoreScreen);
			} else if (scoreScreen.wantPlayAgain){
				createMainScreen(PLAY_MAIN_SCREEN_INDEX, null);
				showMainScreen(PLAY_MAIN_SCREEN_INDEX);
				destroyMainScreen(scoreScreen);
			}
			break;
		}
		
		// Pop up screens' update
		switch (popupScreen){
		case MESSAGE_POPUP_SCREEN_INDEX:
			messagePopup.update();
			if(isDeviceBackButton || messagePopup.isOkButtonClicked){
				destroyMessagePopup();
				popupScreen = NO_POPUP_SCREEN_INDEX;
				scoreScreen.enabled = true;
			}
			break;
		case PROGRESS_POPUP_SCREEN_INDEX:
			progressPopup.update();
			break;
		case PAUSED_POPUP_SCREEN_INDEX:
			pausedPopup.update();
			// Because && binds tighter than ||, this reads as (enabled and back pressed) or Resume
			// clicked.
			if(pausedPopup.enabled && isDeviceBackButton || pausedPopup.isResumeButtonClicked){
				playButtonSound();
				isDeviceBackButton = false;
				popupScreen = NO_POPUP_SCREEN_INDEX;
				destroyPopupScreen(pausedPopup);
				playScreen.resume();
			}else if(pausedPopup.isRestartButtonClicked){
				popupScreen = NO_POPUP_SCREEN_INDEX;
				destroyPopupScreen(pausedPopup);
				playScreen.retry();
			}else if(pausedPopup.isHomeButtonClicked){
				popupScreen = NO_POPUP_SCREEN_INDEX;
				destroyPopupScreen(pausedPopup);
				createMainScreen(START_MAIN_SCREEN_INDEX, null);
				showMainScreen(START_MAIN_SCREEN_INDEX);
				destroyMainScreen(playScreen);
			}
			break;
		case QUIT_POPUP_SCREEN_INDEX:
			quitPopupScreen.update();
			// The return skips the final flag reset, since the activity is finishing anyway.
			if (quitPopupScreen.isYesButtonClicked){
				quitPopupScreen.enabled = false;
				playButtonSound();
				exitGame();
				return;
			} else if (isDeviceBackButton || quitPopupScreen.isNoButtonClicked){
				isDeviceBackButton = false;
				quitPopupScreen.enabled = false;
				playButtonSound();
				destroyPopupScreen(quitPopupScreen);
				popupScreen = NO_POPUP_SCREEN_INDEX;
				startScreen.enabled = true;
			}
			break;
		}
		// Any press no branch consumed is dropped here, so it cannot trigger an action on a later
		// screen.
		isDeviceBackButton = false;
	}
	
	private void showFullScreenAd(){
        Log.d("GL2GameSurfaceRenderer", "showFullScreenAd");
        // The show time starts the 40 second gap that canShowFullScreenAd checks.
        lastTimeOfFullScreenAd = new Date().getTime();
        ((GameActivity) context).showInterstitial();
    }

	boolean showingFullScreenAd = false;
	boolean isInterstitialClosed = false;
	/**
	 * Starts at construction time, so even the first ad needs more than 40 seconds to pass after
	 * the renderer is built.
	 */
	private long lastTimeOfFullScreenAd = new Date().getTime();

	/**
	 * Returns true only if an interstitial is loaded and more than 40000 ms have passed since the
	 * last one. For example, with the last ad at 0, a game ending at 30000 gets false and one at
	 * 45000 gets true. When no ad is loaded it asks for one and returns false.
	 */
	private boolean canShowFullScreenAd(){
	    long currentTime = new Date().getTime();
	    boolean canShow = false;
	    if(((GameActivity)context).isInterstitialAdLoaded()){
	        if(currentTime - lastTimeOfFullScreenAd > 40000){
	            canShow = true;
	        }
	    }else{
	        ((GameActivity)context).triggerInterstitialAdLoad();
	    }
	    return canShow;
	}
	
	private void exitGame(){
		((GameActivity)context).finish();
	}
	
	
	/**
	 * Colour and depth are cleared every frame. The popup is drawn after the main screen so it
	 * paints over it wherever the depth test allows.
	 */
	private void draw(){
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// Draw main screen
		switch (mainScreenIndex) {
		case START_MAIN_SCREEN_INDEX:
			startScreen.draw(this);
			break;
		case PLAY_MAIN_SCREEN_INDEX:
			playScreen.draw(this);
			break;
		case SCORE_MAIN_SCREEN_INDEX:
			scoreScreen.draw(this);
			break;
		default:
		}
		
		// Draw pop up screens
		switch (popupScreen){
		case PAUSED_POPUP_SCREEN_INDEX:
			pausedPopup.draw(this);
			break;
		case PROGRESS_POPUP_SCREEN_INDEX:
			progressPopup.draw(this);
			break;
		case MESSAGE_POPUP_SCREEN_INDEX:
			messagePopup.draw(this);
			break;
		case QUIT_POPUP_SCREEN_INDEX:
			quitPopupScreen.draw(this);
			break;
		}
	}


	/**
	 * START and any unknown index share the default branch. The play screen receives the saved
	 * Bundle, which is null for a fresh game.
	 */
	private void createMainScreen(int mainScreenIndex, Bundle playScreenSavedInstanceState){
		switch (mainScreenIndex) {
		case START_MAIN_SCREEN_INDEX:
		default:
			textureSource.loadStartScreen();
			startScreen = new StartScreen(this);
			((GameActivity)context).showHideAdView(false);
			break;
		case PLAY_MAIN_SCREEN_INDEX:
			textureSource.loadPlayScreen();
			playScreen = new PlayScreenScreen(this, playScreenSavedInstanceState);
			((GameActivity)context).showHideAdView(false);
			break;
		case SCORE_MAIN_SCREEN_INDEX:
			textureSource.loadScoreScreen();
			scoreScreen = new ScoreScreen(this);
			break;
		}
	}

	/**
	 * Unknown indexes fall through to the quit popup. The pause and quit popups both show the ad
	 * at the top centre.
	 */
	private void createPopupScreen(int popupScreenIndex){
		switch (popupScreenIndex){
		case PAUSED_POPUP_SCREEN_INDEX:
			textureSource.loadPausedPopup();
			pausedPopup = new PausedPopupScreen(this);
			((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			((GameActivity)context).showHideAdView(true);
			break;
		case PROGRESS_POPUP_SCREEN_INDEX:
			textureSource.loadProgressPopup();
			progressPopup = new ProgressPopupScreen(this);
			break;
		case QUIT_POPUP_SCREEN_INDEX:
		default:
			textureSource.loadQuitPopup();
			quitPopupScreen = new QuitPopupScreen(this);
			((GameActivity)context).showHideAdView(true);
			((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			break;
		}
	}

	/**
	 * The index is set first so that the next update and draw use the new screen. Each case only
	 * sets the ad's visibility and position.
	 */
	private void showMainScreen(int mainScreenIndex){
		this.mainScreenIndex = mainScreenIndex;
		switch (mainScreenIndex) {
		case START_MAIN_SCREEN_INDEX:
		default:
			((GameActivity)context).showHideAdView(false);
			break;
		case CREDIT_SCREEN_INDEX:
			((GameActivity)context).showHideAdView(true);
			((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.LEFT);
			break;
		case PLAY_MAIN_SCREEN_INDEX:
			((GameActivity)context).showHideAdView(false);
			break;
		case SCORE_MAIN_SCREEN_INDEX:
			((GameActivity)context).showHideAdView(false);
			break;
		}
	}
	
	/**
	 * Records whether textures and sounds were loaded for this surface. fillBundle relies on it to
	 * decide whether live screen state exists.
	 */
	private boolean screenOnAtSurfaceCreation = false;
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("GL2GameSurfaceRenderer", "onSurfaceCreated ");
        
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The eye sits at (0,-540,-5) and looks along +z toward (0,-540,1), with +y as up.
        Matrix.setLookAtM(m_fViewMatrix, 0, 0.f, -540.f, -5.f, 0.f, -540.f, 1.f, 0.f, 1.f, 0.f);
        
        // Positions are multiplied by u_VPMatrix. The fragment shader scales texel alpha by
        // a_alpha only when a_alpha is below 1 and the texel is not fully transparent.
        String vertexShader = "attribute vec4 a_position;attribute vec2 a_texCoords;uniform mat4 u_VPMatrix;varying vec2 v_texCoords;void main(){gl_Position = u_VPMatrix * a_position;v_texCoords = a_texCoords;}";
        String fragmentShader = "precision mediump float;precision mediump float;varying vec2 v_texCoords;uniform sampler2D u_texId;uniform float a_alpha;void main(){gl_FragColor = texture2D(u_texId, v_texCoords);if(a_alpha < 1.0 && gl_FragColor.w > 0.0){gl_FragColor.w = gl_FragColor.w * a_alpha;}}";
        iProgId = OpenGLUtils.LoadProgram(vertexShader, fragmentShader);
        
        iPosition = GLES20.glGetAttribLocation ( this.iProgId, "a_position" );
        iAlpha = GLES20.glGetUniformLocation ( this.iProgId, "a_alpha");
        iTexCoords = GLES20.glGetAttribLocation ( this.iProgId, "a_texCoords" );
        iTexLoc = GLES20.glGetUniformLocation ( this.iProgId, "u_texId" );
        iVPMatrix = GLES20.glGetUniformLocation ( this.iProgId, "u_VPMatrix" );
        
        // The program and both vertex arrays are enabled once here and never switched, so screens
        // draw with this state already current.
        GLES20.glUseProgram(iProgId);
        GLES20.glEnableVertexAttribArray(iPosition);	
        GLES20.glEnableVertexAttribArray(iTexCoords);
        
        // Loading only starts when the screen is on. Otherwise textureSource stays unset and no
        // sound load begins, so update stays idle.
        screenOnAtSurfaceCreation = ((GameActivity)context).isScreenOn();
        if(screenOnAtSurfaceCreation){
            // load texture first
            textureSource = new TextureSource(context);
            textureSource.loadCommon();
            // load sounds
            soundManager.loadSounds(0);
        }
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The design area is fitted into the surface. For 1920x1200 the ratio is 1.6, below 1.78,
		// so the scale is 2, giving a viewport of 1920x1080 at X 0, Y 60. For 2400x1080 the scale
		// is 1080/540 = 2, giving 1920x1080 at X 240, Y 0.
		float screenRatio = (float)width/(float)height;
		ScreenWidth = width;
		deviceScreenWidth = width;
		ScreenHeight = height;
		deviceScreenHeight = height;
		if (screenRatio >= 960f/540f){
			projectionScale = (float)height/540f;
		} else {
			projectionScale = (float)width/960f;
		}
		
		ScreenWidth = (int) (960f * projectionScale);
		ScreenX = (int)((width - 960f * projectionScale)/2f);
		ScreenHeight = (int) (540f * projectionScale);
		ScreenY = (int)((height - 540f * projectionScale)/2f);
		Log.d("GL2GameSurfaceRenderer", "ScreenX : " + ScreenX + ", ScreenY : " + ScreenY + ", ScreenWidth : " + ScreenWidth + ", ScreenHeight : " + ScreenHeight);
		GLES20.glViewport(ScreenX, ScreenY, ScreenWidth, ScreenHeight);
		GLES20.glScissor(ScreenX, 0, ScreenWidth, ScreenHeight);

        // The orthographic projection maps design units 0..960 by 0..540 onto the viewport, with
        // near 1 and far 10.
        Matrix.orthoM(m_fProjMatrix, 0, 0, 960f, 0, 540f, 1, 10);
	}

	/**
	 * Copied from the play screen when a game ends, and saved and restored through the Bundle.
	 */
	private int score = 0;

	@Override
	public void onDrawFrame(GL10 gl) {
		long startTime = System.currentTimeMillis();

		update();
		draw();
		
		int sleepTime = (int) (20 - (System.currentTimeMillis() - startTime));
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException ie) {
			}
		}else {
			// Do catch up loop
			int count = 0;
			while (sleepTime < 0) {
				if (count >= 5) 
					break;

				update();
				sleepTime += 20;
				count++;
			}
		}
	}

	public PointF getScaledTouchLocation(float x, float y){
		// Touch is mapped into 960x540 design space. Both letterbox offsets are removed. Example:
		// scale 2, ScreenX 0, ScreenY 60 maps x 400, y 260 to 200, 100.
		return new PointF((x - ScreenX)/projectionScale, (y - ScreenY)/projectionScale);
	}

	/**
	 * The same event goes to the main screen and then to the open popup. The null checks cover
	 * screens that have already been destroyed or not yet created.
	 */
	public void onTouchEvent(MotionEvent event) {
		// Main screens touch
		switch (mainScreenIndex){
		case START_MAIN_SCREEN_INDEX:
			if (startScreen != null) startScreen.onTouchEvent(event);
			break;
		case CREDIT_SCREEN_INDEX:
			break;
		case PLAY_MAIN_SCREEN_INDEX:
			if (playScreen != null) playScreen.onTouchEvent(event);
			break;
		case SCORE_MAIN_SCREEN_INDEX:
			if (scoreScreen != null) scoreScreen.onTouchEvent(event);
			break;
		}
		
		// Popup screens touch
		switch (popupScreen){
		case PAUSED_POPUP_SCREEN_INDEX:
			if (pausedPopup != null) pausedPopup.onTouchEvent(event);
			break;
		case PROGRESS_POPUP_SCREEN_INDEX:
			break;
		case MESSAGE_POPUP_SCREEN_INDEX:
			if (messagePopup != null) messagePopup.onTouchEvent(event);
			break;
		case QUIT_POPUP_SCREEN_INDEX:
			if (quitPopupScreen != null) quitPopupScreen.onTouchEvent(event);
			break;
		}
	}

	public void onSurfacePaused() {
		Log.d("GL2GameSurfaceRenderer", "onSurfacePaused");
	}
	
	public void onSurfaceResumed(){
		Log.d("GL2GameSurfaceRenderer", "onSurfaceResumed");
	}
	
	public void onInterstitialAdClosed(){
		Log.d("GL2GameSurfaceRenderer", "onInterstitialAdClosed");
		// showingFullScreenAd is cleared by update when it handles this flag, so a frame already
		// past that check cannot build the score screen a second time.
		isInterstitialClosed = true;
	}
	
	/**
	 * This only sets a flag; the next update acts on it.
	 */
	public void onBackPressed(){
		isDeviceBackButton  = true;
	}
	
	/**
	 * Destroy main screen and release resource
	 */
	private void destroyMainScreen(Screen screen){
		screen.destroy();
		// The screen is matched by reference to find which field to clear and which textures to
		// unload. A screen not held in any field only gets its destroy call.
		if (screen == startScreen){
			startScreen.destroy();
			startScreen = null;
			textureSource.unloadStartScreenTextures();
		} else if (screen == playScreen){
			playScreen.destroy();
			playScreen = null;
			textureSource.unloadPlayScreenTextures();
		} else if (screen == scoreScreen){
			scoreScreen.destroy();
			scoreScreen = null;
			textureSource.unloadScoreScreenTextures();
		}
	}

	/**
	 * Closing the pause or quit popup hides the ad, and closing the quit popup also moves the ad
	 * back to the bottom left.
	 */
	private void destroyPopupScreen(Screen screen){
		screen.destroy();
		if (screen == pausedPopup){
			pausedPopup.destroy();
			pausedPopup = null;
			textureSource.unloadPausedPopupTextures();
			((GameActivity)context).showHideAdView(false);
		} else if (screen == progressPopup){
			progressPopup.destroy();
			progressPopup = null;
			textureSource.unloadProgressPopupTextures();
		} else if (screen == quitPopupScreen){
			quitPopupScreen.destroy();
			quitPopupScreen = null;
			textureSource.unloadQuitPopupTextures();
			((GameActivity)context).showHideAdView(false);
			((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.LEFT);
		}
	}
	
	private void destroyMessagePopup(){
		messagePopup.destroy();
		messagePopup = null;
		textureSource.unloadMessagePopupTextures();
	}
	
	/**
	 * When assets were loaded, the live indexes, score and the sub-bundles of the play screen or
	 * message popup are written. Otherwise the Bundle still held for restoring is copied forward
	 * unchanged, so state survives a surface created while the screen was off.
	 */
	public Bundle fillBundle(Bundle outState){
		if(screenOnAtSurfaceCreation){
	        outState.putInt("mainScreenIndex", mainScreenIndex);
	        outState.putInt("popupScreen", popupScreen);
	        outState.putInt("score", score);
	        if(mainScreenIndex == PLAY_MAIN_SCREEN_INDEX){
	        	outState.putBundle("playScreen", playScreen.getDataBundle());
	        }
	        if(popupScreen == MESSAGE_POPUP_SCREEN_INDEX){
	        	outState.putBundle("messagePopup", messagePopup.getDataBundle());
	        }
		}else{
			if(bundle != null){
				outState.putAll(bundle);
				return outState;
			}
		}
        return outState;
	}
	
	/**
	 * Runs once sounds finish loading. It rebuilds the screens named in the saved Bundle, or opens
	 * the start screen when there is none. Missing keys read as 0 through getInt.
	 */
	private void startShowingScreen(){
		int tempMainScreenIndex = 0;
		int tempPopupScreenIndex = 0;
		if(bundle == null){
			createMainScreen(START_MAIN_SCREEN_INDEX, null);
			mainScreenIndex = START_MAIN_SCREEN_INDEX;
		}else{
			score = bundle.getInt("score");
			tempMainScreenIndex = bundle.getInt("mainScreenIndex");
			switch (tempMainScreenIndex){
			case START_MAIN_SCREEN_INDEX:
				createMainScreen(START_MAIN_SCREEN_INDEX, null);
				break;
			case PLAY_MAIN_SCREEN_INDEX:
				createMainScreen(PLAY_MAIN_SCREEN_INDEX, bundle.getBundle("playScreen"));
				break;
			case CREDIT_SCREEN_INDEX:
				createMainScreen(CREDIT_SCREEN_INDEX, null);
				break;
			case SCORE_MAIN_SCREEN_INDEX:
				createMainScreen(SCORE_MAIN_SCREEN_INDEX, null);
				break;
			}
			mainScreenIndex = tempMainScreenIndex;
			tempPopupScreenIndex = bundle.getInt("popupScreen");
			switch (tempPopupScreenIndex){
			case PAUSED_POPUP_SCREEN_INDEX:
				createPopupScreen(PAUSED_POPUP_SCREEN_INDEX);
				break;
			case QUIT_POPUP_SCREEN_INDEX:
				createPopupScreen(QUIT_POPUP_SCREEN_INDEX);
				break;
			case PROGRESS_POPUP_SCREEN_INDEX:
				createPopupScreen(QUIT_POPUP_SCREEN_INDEX);
				break;
			}
			popupScreen = tempPopupScreenIndex;
		}
		// Cleared so the next sound load starts fresh and fillBundle no longer copies stale state.
		bundle = null;
	}
}
