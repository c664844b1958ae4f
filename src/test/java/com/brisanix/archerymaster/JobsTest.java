/*
 * Drives GameActivity through GameHost as a player and Android would, with one test per feature
 * the game offers. Shared helpers build a started or playing host, tap fixed points of a 960x540
 * surface, shoot with drags and wait with framesUntil for a state to appear within a frame budget.
 * lastArrowGame edits a saved Bundle and lastInterstitialLongAgo edits the renderer's ad time by
 * reflection, so end-of-game and ad cases are reached without playing every arrow. RulesTest
 * reuses these helpers.
 */
package com.brisanix.archerymaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import com.brisanix.archerymaster.screen.PlayScreenScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** One test for each job that the game offers, through GameActivity as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/** Aims a little up: the arrow crosses the board at its start place inside its 50-point belt. */
	static final float[] HIT_50 = {150, 340, 70, 362};
	/** Aims 30 degrees up: the arrow passes over the board at its start place and off the right edge. */
	static final float[] MISS = {150, 340, 80, 380};
	/** Aims down at the 40-degree limit: the arrow hits the ground well before the board. */
	static final float[] GROUND = {150, 340, 100, 290};
	/**
	 * Points on the 960x540 surface that started() builds; RulesTest shows that other surface
	 * sizes move where a button lies.
	 */
	static final float[] PLAY = {477, 311};
	static final float[] PAUSE = {917, 497};
	static final float[] RESUME = {480, 310};
	static final float[] RESTART = {352, 323};
	static final float[] CREDIT = {259, 357};

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reports all four sounds loaded and runs a frame, which is what takes the game from loading
	 * to the start screen.
	 */
	static GameHost started() {
		return new GameHost(null).surface(960, 540);
	}

	/**
	 * The game begins with 19 arrows in hand, the count the whole-game test counts down from.
	 */
	static GameHost playing() {
		return tap(started(), PLAY);
	}

	/**
	 * The extra frame lets the game act on the touch before the caller reads its state.
	 */
	static GameHost tap(GameHost host, float[] point) {
		return host.tap(point[0], point[1]).frames(1);
	}

	static GameHost shoot(GameHost host, float[] drag) {
		return host.drag(drag[0], drag[1], drag[2], drag[3]).frames(1);
	}

	static PlayScreenScreen play(GameHost host) {
		return (PlayScreenScreen) GameHost.field(host.renderer, "playScreen");
	}

	/**
	 * Checks before each frame, so a state already reached costs no frame. The state after the
	 * last frame is never checked: with maxFrames 40, only states reached within 39 frames pass.
	 */
	static void framesUntil(GameHost host, int maxFrames, BooleanSupplier done) {
		for (int i = 0; i < maxFrames; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			host.frames(1);
		}
		fail("not reached in " + maxFrames + " frames; " + host.showing());
	}

	/**
	 * One frame is not enough, because after the resume tap the game counts 3, 2, 1 before it
	 * plays again.
	 */
	static void resumeAndWait(GameHost host) {
		tap(host, RESUME);
		framesUntil(host, 150, () -> !play(host).isGamePaused);
	}

	/**
	 * Read from the shared preferences, not the renderer, so this is what a new activity would
	 * load; a key never written counts as on.
	 */
	static boolean soundOn() {
		return app().getSharedPreferences(app().getString(R.string.saved_pref), Context.MODE_PRIVATE)
				.getBoolean("isObjectSoundOn", true);
	}

	/**
	 * A game restored from its own saved state with no arrow left in hand, then resumed; the
	 * restored activity is created online or offline as asked, and the device is online after.
	 */
	static GameHost lastArrowGame(boolean online) {
		// Saved from a live game so the Bundle has the layout that a restore expects, then edited
		// so that one shot ends the game.
		GameHost game = playing();
		Bundle saved = game.save();
		saved.getBundle("playScreen").getBundle("arrowInHandContainer").putInt("arrowCount", 0);
		// The network matters only while the restored activity is built and loads its
		// interstitial; going back online lets later loads succeed.
		GameHost.setOnline(online);
		GameHost host = game.restore(saved);
		GameHost.setOnline(true);
		// A restored game opens behind the paused popup, so it must be resumed before a shot
		// counts.
		resumeAndWait(host);
		return host;
	}

	/** Moves the time of the last interstitial 41 s back, past the 40 s rule, and returns it. */
	static long lastInterstitialLongAgo(GameHost host) {
		// 41000 ms is one second more than the 40 s that must pass since the last interstitial.
		long longAgo = System.currentTimeMillis() - 41000;
		try {
			// The field is private, so a rename fails here as IllegalStateException.
			Field lastAd = GL2GameSurfaceRenderer.class.getDeclaredField("lastTimeOfFullScreenAd");
			lastAd.setAccessible(true);
			lastAd.set(host.renderer, longAgo);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return longAgo;
	}

	@Test
	public void startBuildsTheGameItsAdsAndItsReceiver() {
		// A device without GLES 2.0 closes the activity.
		assertTrue(Robolectric.buildActivity(GameActivity.class).create().get().isFinishing());

		// Unlike the bare build above, GameHost reports GLES 2.0, so this activity stays up.
		GameHost host = new GameHost(null);
		assertFalse(host.activity.isFinishing());
		assertNotNull(host.renderer);
		assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.adView).getVisibility());
		assertTrue(host.activity.isInterstitialAdLoaded());
		// NetworkReceiver sends this action while a network is connected; the activity's receiver
		// must be among those that get it.
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("NetworkReceiverBroadcast"))
				.contains(host.activity.broadcastReceiver));
	}

	@Test
	public void loadingEndsOnTheStartScreenWhenAllFourSoundsHaveLoaded() {
		GameHost host = new GameHost(null);
		// The surface is built by hand rather than through surface(), so that one sound can be
		// held back.
		host.renderer.onSurfaceCreated(null, null);
		host.renderer.onSurfaceChanged(null, 960, 540);
		assertNotNull(host.renderer.textureSource);
		host.soundsLoaded(R.raw.button_sound, R.raw.arrow_shoot, R.raw.target_hit);
		// With three of the four sounds loaded there is still no main screen after two frames.
		host.frames(2);
		assertEquals("none", host.mainScreen());

		host.soundsLoaded(R.raw.game_over);
		host.frames(1);
		assertEquals("start screen", host.mainScreen());
	}

	@Test
	public void startScreenButtonsPlayToggleSoundAndOpenTheStore() {
		GameHost host = started();
		tap(host, CREDIT);
		// CREDIT opens a market: link, and the button at 695,357 opens the store's web page.
		assertEquals("market", shadowOf(host.activity).getNextStartedActivity().getData().getScheme());
		tap(host, new float[] {695, 357});
		assertEquals("https://play.google.com/store/apps/details?id=com.brisanix.archerymaster",
				shadowOf(host.activity).getNextStartedActivity().getDataString());
		assertTrue(host.sounds().wasResourcePlayed(R.raw.button_sound));
		// On a device with no store app the credit button opens nothing, and the game goes on.
		shadowOf(app()).checkActivities(true);
		tap(host, CREDIT);
		assertEquals("start screen", host.mainScreen());

		tap(host, new float[] {917, 42});
		assertFalse(soundOn());
		tap(host, new float[] {917, 42});
		assertTrue(soundOn());

		// Back opens the quit popup and a second back closes it.
		host.back().frames(1);
		assertEquals("quit", host.popup());
		host.back().frames(1);
		tap(host, PLAY);
		assertEquals("play screen", host.mainScreen());
	}

	@Test
	public void quitPopupYesFinishesNoAndBackClose() {
		GameHost host = started();
		host.back().frames(1);
		assertEquals("quit", host.popup());
		// 598,308 is the popup's no button and 363,308 its yes.
		tap(host, new float[] {598, 308});
		assertEquals("none", host.popup());
		host.back().frames(1);
		host.back().frames(1);
		assertEquals("none", host.popup());
		assertFalse(host.activity.isFinishing());

		host.back().frames(1);
		tap(host, new float[] {363, 308});
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void aWholeGameScoresGivesABonusArrowAndEndsOnTheScoreScreen() {
		GameHost host = playing();
		// Before the first shot an animated thumb moves; the first shot removes its animator.
		Object thumb = GameHost.field(GameHost.field(play(host), "thumbAnimator"), "thumb");
		float thumbX = (Float) GameHost.field(thumb, "x");
		host.frames(10);
		assertNotEquals(thumbX, (Float) GameHost.field(thumb, "x"), 0.01f);

		// Nineteen misses empty the hand one arrow at a time while the score stays 0; after five
		// frames the first arrow's trail in the saved data reaches dot4.
		for (int shot = 1; shot <= 19; shot++) {
			shoot(host, MISS);
			if (shot == 1) {
				assertNull(GameHost.field(play(host), "thumbAnimator"));
				assertTrue(host.sounds().wasResourcePlayed(R.raw.arrow_shoot));
				host.frames(5);
				assertTrue(play(host).getDataBundle().getBundle("dotList0").containsKey("dot4"));
			}
			int left = 19 - shot;
			framesUntil(host, 40, () -> host.arrowsInHand() == left);
		}
		assertEquals("showing: play screen, popup: none, score: 0, arrows in hand: 0, sound: on, banner: hidden", host.showing());

		// A 50-point hit with an empty hand gives one bonus arrow: the hand goes from 0 to 1, then
		// back to 0.
		shoot(host, HIT_50);
		framesUntil(host, 30, () -> play(host).score == 50);
		assertTrue(host.sounds().wasResourcePlayed(R.raw.target_hit));
		assertEquals(1, host.arrowsInHand());
		framesUntil(host, 150, () -> host.arrowsInHand() == 0);

		// A ground shot with no arrow left ends the game on the score screen.
		shoot(host, GROUND);
		framesUntil(host, 150, () -> "score screen".equals(host.mainScreen()));
		assertTrue(host.sounds().wasResourcePlayed(R.raw.game_over));
		assertEquals("showing: score screen, popup: none, score: 50, sound: on, banner: hidden", host.showing());
	}

	@Test
	public void pausePopupResumesRestartsGoesHomeAndTogglesSound() {
		GameHost host = playing();
		shoot(host, MISS);
		framesUntil(host, 40, () -> host.arrowsInHand() == 18);

		tap(host, PAUSE);
		assertEquals("paused", host.popup());
		// The banner is hidden during play and shown at the top while paused.
		assertTrue(host.showing().endsWith("banner: top"));
		tap(host, new float[] {698, 195});
		assertFalse(soundOn());
		resumeAndWait(host);
		assertEquals("none", host.popup());

		// Back while playing pauses; a second back starts the resume count instead of play.
		host.back().frames(2);
		assertEquals("paused", host.popup());
		host.back().frames(1);
		assertEquals("none", host.popup());
		assertTrue(play(host).playingResumeCounter);

		framesUntil(host, 150, () -> !play(host).isGamePaused);
		tap(host, PAUSE);
		// Restart gives a fresh game at once, with no countdown.
		tap(host, RESTART);
		assertEquals("none", host.popup());
		assertEquals(19, host.arrowsInHand());
		assertFalse(play(host).isGamePaused);

		tap(host, PAUSE);
		tap(host, new float[] {609, 323});
		assertEquals("start screen", host.mainScreen());
	}

	@Test
	public void scoreScreenPlaysAgainOrGoesHome() {
		GameHost host = lastArrowGame(true);
		shoot(host, MISS);
		framesUntil(host, 100, () -> "score screen".equals(host.mainScreen()));
		// Saved on the score screen, so the restore below must bring that screen back.
		Bundle saved = host.save();

		// 380,409 plays again; 580,409 goes home.
		tap(host, new float[] {380, 409});
		assertEquals("showing: play screen, popup: none, score: 0, arrows in hand: 19, sound: on, banner: hidden", host.showing());

		GameHost restored = host.restore(saved);
		assertEquals("score screen", restored.mainScreen());
		tap(restored, new float[] {580, 409});
		assertEquals("start screen", restored.mainScreen());
	}

	@Test
	public void afterFortySecondsALoadedInterstitialShowsBeforeTheScoreScreen() {
		GameHost host = lastArrowGame(true);
		// Showing the interstitial stamps a newer time, and a new interstitial has loaded again.
		long longAgo = lastInterstitialLongAgo(host);
		shoot(host, MISS);
		framesUntil(host, 100, () -> "score screen".equals(host.mainScreen()));
		assertTrue((Long) GameHost.field(host.renderer, "lastTimeOfFullScreenAd") > longAgo);
		assertTrue(host.activity.isInterstitialAdLoaded());
	}

	@Test
	public void aConnectivityChangeRetriesTheFailedInterstitial() {
		// Offline at build the load fails; networkChange's broadcast reaches NetworkReceiver,
		// whose relay makes the activity retry, now online.
		GameHost.setOnline(false);
		GameHost host = new GameHost(null);
		assertFalse(host.activity.isInterstitialAdLoaded());

		GameHost.networkChange(true);
		assertTrue(host.activity.isInterstitialAdLoaded());
	}

	@Test
	public void aSavedGameIsRebuiltBehindThePausedPopup() {
		GameHost host = playing();
		shoot(host, HIT_50);
		framesUntil(host, 30, () -> play(host).score == 50);
		String before = host.showing();
		float boardY = play(host).getDataBundle().getBundle("board").getFloat("positionY");

		GameHost restored = host.recreate();
		restored.frames(1);
		// Recreation keeps score, arrows, sound and board place, but opens paused with the banner
		// at the top.
		assertEquals(before.replace("popup: none", "popup: paused").replace("banner: hidden", "banner: top"), restored.showing());
		assertEquals(boardY, play(restored).getDataBundle().getBundle("board").getFloat("positionY"), 0);
		assertTrue(play(restored).getDataBundle().containsKey("dotList0"));
		resumeAndWait(restored);
	}

	@Test
	public void lifecycleReachesTheRendererAndScreenOffLoadsNothing() {
		GameHost host = started();
		host.controller.pause();
		// Pausing the activity reaches the renderer; destroying it unregisters the relay receiver.
		assertTrue(ShadowLog.getLogsForTag("GL2GameSurfaceRenderer").stream().anyMatch(log -> log.msg.equals("onSurfacePaused")));
		host.controller.stop().destroy();
		assertFalse(shadowOf(app()).getReceiversForIntent(new Intent("NetworkReceiverBroadcast"))
				.contains(host.activity.broadcastReceiver));

		// With the screen off no textures load, so surface() reports no sounds and no main screen
		// appears.
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		GameHost screenOff = new GameHost(null).surface(960, 540).frames(2);
		assertNull(screenOff.renderer.textureSource);
		assertEquals("none", screenOff.mainScreen());
	}
}
