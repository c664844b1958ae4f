package com.brisanix.archerymaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brisanix.archerymaster.Object.playObject.ArrowInHandContainerObject;
import com.brisanix.archerymaster.sound.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/**
 * The host's part for GameActivity under Robolectric: a GLES 2.0 device, the GL thread's calls
 * (surface created and changed, one frame at a time), SoundPool's "loaded" reports, touches, the
 * back key, the network going away or coming back, recreation from saved state and a line of what
 * is showing. Used by GameLauncher and by the tests.
 */
public class GameHost {

	/**
	 * Each array is indexed by the renderer's own field value, so the order must match it; a value
	 * past the end throws.
	 */
	private static final String[] MAIN_SCREENS = {"none", "start screen", "credit screen", "play screen", "score screen"};
	private static final String[] POPUPS = {"none", "paused", "quit", "progress", "message"};

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GL2GameSurfaceRenderer renderer;
	private int width;
	private int height;

	/** Builds GameActivity on a device that reports GLES 2.0, from a saved state if one is given. */
	public GameHost(Bundle savedState) {
		ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = new ConfigurationInfo();
		// 0x20000 is GLES 2.0, with the major version in the upper 16 bits; without it
		// GameActivity finishes at once.
		configurationInfo.reqGlEsVersion = 0x20000;
		shadowOf(activityManager).setDeviceConfigurationInfo(configurationInfo);
		controller = Robolectric.buildActivity(GameActivity.class);
		if (savedState == null) {
			controller.setup();
		} else {
			controller.setup(savedState);
		}
		activity = controller.get();
		renderer = ((GameSurfaceView) activity.findViewById(R.id.gameScreen)).getRenderer();
	}

	/** Creates the surface at the given size, reports the four sounds loaded and runs a frame. */
	public GameHost surface(int width, int height) {
		this.width = width;
		this.height = height;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		// textureSource stays null when the surface loaded nothing, as with the screen off in
		// JobsTest; then no sound is reported.
		if (renderer.textureSource != null) {
			soundsLoaded(R.raw.button_sound, R.raw.arrow_shoot, R.raw.target_hit, R.raw.game_over);
		}
		return frames(1);
	}

	/** SoundPool's reports that the given sounds have loaded. */
	public void soundsLoaded(int... soundIds) {
		for (int soundId : soundIds) {
			// The ids are raw resource ids, as passed to load; the start screen comes only after
			// all four are reported.
			sounds().notifyResourceLoaded(soundId, true);
		}
	}

	public ShadowSoundPool sounds() {
		SoundManager soundManager = renderer.soundManager;
		return shadowOf((SoundPool) field(soundManager, "soundPool"));
	}

	/** Runs n frames as the GL thread would, letting the main thread run what they post. */
	public GameHost frames(int n) {
		for (int i = 0; i < n; i++) {
			renderer.onDrawFrame(null);
			// Runs what the frame posted to the main thread; without it those tasks would wait for
			// a later idle.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	public GameHost tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		return touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Press, move and release, a frame apart, so the game sees each one. */
	public GameHost drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		frames(1);
		return touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private GameHost touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.findViewById(R.id.gameScreen).dispatchTouchEvent(event);
		// The event comes from a pool and goes back after dispatch, so the view must not keep it.
		event.recycle();
		return this;
	}

	public GameHost back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return this;
	}

	public void quit() {
		// Lifecycle order; pause reaches the renderer and destroy unregisters the activity's
		// receiver.
		controller.pause().stop().destroy();
	}

	/** The state that Android saves for the activity. */
	public Bundle save() {
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		return saved;
	}

	/** A new GameActivity built from a saved state, on a surface of this one's size. */
	public GameHost restore(Bundle saved) {
		// Uses the size from the last surface call; without one it is 0x0.
		return new GameHost(saved).surface(width, height);
	}

	/** Android recreating the activity: saves its state, destroys it and builds a new one from it. */
	public GameHost recreate() {
		// Saved first, while the activity still lives, since quit destroys it.
		Bundle saved = save();
		quit();
		return restore(saved);
	}

	/** Sets whether the device's active network is connected. */
	public static void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline.
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The network goes away or comes back, and the system's CONNECTIVITY_CHANGE broadcast is answered. */
	public static void networkChange(boolean online) {
		setOnline(online);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts arrive through the main looper; idling delivers this one to NetworkReceiver
		// and then the one it sends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public String mainScreen() {
		return MAIN_SCREENS[(Integer) field(renderer, "mainScreenIndex")];
	}

	public String popup() {
		return POPUPS[(Integer) field(renderer, "popupScreen")];
	}

	public int arrowsInHand() {
		return ((ArrowInHandContainerObject) field(field(renderer, "playScreen"), "arrowInHandContainer")).getItemLength();
	}

	/** What a display would show, in one line. */
	public String showing() {
		if (activity.isFinishing()) {
			return "showing: nothing, the activity has finished";
		}
		String line = "showing: " + mainScreen() + ", popup: " + popup();
		Object playScreen = field(renderer, "playScreen");
		// playScreen is null off the play screen; the score screen keeps its score on the
		// renderer.
		if (playScreen != null) {
			line += ", score: " + field(playScreen, "score") + ", arrows in hand: " + arrowsInHand();
		} else if ("score screen".equals(mainScreen())) {
			line += ", score: " + field(renderer, "score");
		}
		line += ", sound: " + (renderer.dataSource.getIsObjectSoundOn() ? "on" : "off");
		View banner = activity.findViewById(R.id.adView);
		// Only the vertical bits count; anything but TOP, center included, reads as bottom.
		int gravity = ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
		return line + ", banner: " + (banner.getVisibility() != View.VISIBLE ? "hidden" : gravity == Gravity.TOP ? "top" : "bottom");
	}

	/** Reads a field of the game's own objects, private ones included. */
	public static Object field(Object owner, String name) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones; a
			// missing name throws IllegalStateException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
