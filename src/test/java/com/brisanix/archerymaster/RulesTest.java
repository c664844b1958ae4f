/*
 * Checks the rules that JobsTest's jobs rest on. The board, bow and tweens are tested as objects
 * on their own, and the other rules are tested through GameHost with JobsTest's helpers. Scores
 * and the board's range are set by editing a saved Bundle and restoring from it.
 */
package com.brisanix.archerymaster;

import static com.brisanix.archerymaster.JobsTest.HIT_50;
import static com.brisanix.archerymaster.JobsTest.MISS;
import static com.brisanix.archerymaster.JobsTest.PAUSE;
import static com.brisanix.archerymaster.JobsTest.PLAY;
import static com.brisanix.archerymaster.JobsTest.framesUntil;
import static com.brisanix.archerymaster.JobsTest.lastArrowGame;
import static com.brisanix.archerymaster.JobsTest.lastInterstitialLongAgo;
import static com.brisanix.archerymaster.JobsTest.play;
import static com.brisanix.archerymaster.JobsTest.playing;
import static com.brisanix.archerymaster.JobsTest.resumeAndWait;
import static com.brisanix.archerymaster.JobsTest.shoot;
import static com.brisanix.archerymaster.JobsTest.started;
import static com.brisanix.archerymaster.JobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.brisanix.archerymaster.Object.playObject.BoardObject;
import com.brisanix.archerymaster.Object.playObject.BowObject;
import com.brisanix.archerymaster.utils.DecoratedCharacter;
import com.brisanix.archerymaster.utils.Tween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on: scoring, aiming, the board's range, countdown, tweens, touches, sound. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void beltsCountFromTheFaceEdgesMirroredAtTheMiddle() {
		// Belts step every 12 units from the nearer face edge, mirrored about 60: 72.1 lies 47.9
		// from the far edge, and floor(47.9/12)+1 = 4.
		BoardObject board = new BoardObject(null, new PointF(580, 210));
		assertEquals(1, board.getTheBeltNo(0));
		assertEquals(1, board.getTheBeltNo(11.9f));
		assertEquals(2, board.getTheBeltNo(12));
		assertEquals(5, board.getTheBeltNo(59.9f));
		assertEquals(5, board.getTheBeltNo(60.1f));
		assertEquals(4, board.getTheBeltNo(72.1f));
		assertEquals(1, board.getTheBeltNo(119));
	}

	@Test
	public void bowAimIsClampedAndItsForceHeldBetweenZeroAndFortyFive() {
		BowObject bow = new BowObject(null, new PointF(150, 340));
		// From the bow at 150,340, a press at 100,290 gives 0.69813174 rad (40 degrees) and a
		// force of hypot(50,50) - 34 ≈ 36.71.
		bow.onTouchEvent(MotionEvent.ACTION_DOWN, new PointF(100, 290));
		bow.update();
		assertEquals(0.69813174f, bow.angleRadian, 1e-6f);
		assertEquals(Math.hypot(50, 50) - 34, bow.force, 1e-3f);

		// A pull of about 151 gives a force of 117, which is held at 45.
		bow.onTouchEvent(MotionEvent.ACTION_MOVE, new PointF(300, 360));
		bow.update();
		assertEquals(4.7123895f, bow.angleRadian, 1e-6f);
		assertEquals(45, bow.force, 0);

		// A pull of about 14 is under 34, so the force is held at 0; the release still counts.
		bow.onTouchEvent(MotionEvent.ACTION_MOVE, new PointF(140, 350));
		bow.update();
		assertEquals(0, bow.force, 0);
		bow.onTouchEvent(MotionEvent.ACTION_UP, new PointF(140, 350));
		bow.update();
		assertTrue(bow.isReleased);

		// A press 121 below the bow is not taken as a grab, so its release lets nothing go.
		BowObject farPress = new BowObject(null, new PointF(150, 340));
		farPress.onTouchEvent(MotionEvent.ACTION_DOWN, new PointF(150, 461));
		farPress.update();
		farPress.onTouchEvent(MotionEvent.ACTION_UP, new PointF(150, 461));
		farPress.update();
		assertFalse(farPress.isReleased);
	}

	@Test
	public void anOuterBeltHitScoresTenWithNoBonusAndTheCounterRunsUp() {
		GameHost host = playing();
		// An outer-belt hit scores 10 with no bonus, so the hand only drops from 19 to 18. The
		// counter climbs to 10 over several frames while +10 shows at once.
		shoot(host, new float[] {150, 340, 70, 350});
		framesUntil(host, 30, () -> play(host).score == 10);
		assertEquals(19, host.arrowsInHand());
		assertEquals("+10", ((DecoratedCharacter) GameHost.field(play(host), "scorePlusView")).getValue());
		DecoratedCharacter counter = (DecoratedCharacter) GameHost.field(play(host), "scoreView");
		assertTrue(Integer.parseInt(counter.getValue()) < 10);
		framesUntil(host, 150, () -> host.arrowsInHand() == 18);
		assertEquals("10", counter.getValue());
		float boardX = play(host).getDataBundle().getBundle("board").getFloat("positionX");
		assertTrue(boardX >= 480 && boardX <= 580);
	}

	/** A game restored with the given score, then a 50-point hit; returns where the board went. */
	private static float boardXAfterAHitFrom(int score) {
		GameHost game = playing();
		Bundle saved = game.save();
		saved.getBundle("playScreen").putInt("score", score);
		GameHost host = game.restore(saved);
		resumeAndWait(host);
		shoot(host, HIT_50);
		framesUntil(host, 30, () -> play(host).score == score + 50);
		// Waiting for 19 in hand lets the bonus and the next arrow settle before the board is
		// read.
		framesUntil(host, 150, () -> host.arrowsInHand() == 19);
		return play(host).getDataBundle().getBundle("board").getFloat("positionX");
	}

	@Test
	public void theBoardsRangeMovesRightAsTheScoreGrows() {
		// Scores of 10, 500 and 1040 give board x ranges of 480..580, 580..680 and 780..910.
		float atFiveHundred = boardXAfterAHitFrom(450);
		assertTrue(atFiveHundred >= 580 && atFiveHundred <= 680);
		float pastAThousand = boardXAfterAHitFrom(990);
		assertTrue(pastAThousand >= 780 && pastAThousand <= 910);
	}

	@Test
	public void resumeCountsThreeTwoOneAndIgnoresTheBowMeanwhile() {
		GameHost host = playing();
		tap(host, PAUSE);
		tap(host, JobsTest.RESUME);
		// This drag, made during the countdown, must leave all 19 arrows in hand and the arrow's
		// status at 0.
		host.drag(150, 340, 80, 380);
		List<String> shown = new ArrayList<>();
		while (play(host).playingResumeCounter) {
			String value = ((DecoratedCharacter) GameHost.field(play(host), "resumeCounterView")).getValue();
			if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(value)) {
				shown.add(value);
			}
			host.frames(1);
		}
		assertEquals(List.of("3", "2", "1"), shown);
		host.frames(30);
		assertEquals(19, host.arrowsInHand());
		assertEquals(0, play(host).getDataBundle().getBundle("arrow").getInt("status"));
	}

	@Test
	public void aRestartFromThePauseTakenInTheGameOverFramePlaysANewGame() {
		GameHost host = lastArrowGame(true);
		shoot(host, MISS);
		framesUntil(host, 100, () -> (Boolean) GameHost.field(play(host), "isGameOver"));
		// The pause button's tap, read in the same update that ended the game.
		play(host).pause();
		host.frames(1);
		tap(host, JobsTest.RESTART);
		assertNull(GameHost.field(play(host), "gameOverMessage"));
		shoot(host, MISS);
		framesUntil(host, 100, () -> host.arrowsInHand() == 18);
		assertEquals("play screen", host.mainScreen());
	}

	@Test
	public void withNoInterstitialLoadedTheScoreShowsAtOnceAndALoadIsTriggered() {
		// With no interstitial loaded, the score screen comes at once, the ad time stays unchanged
		// and a new load succeeds.
		GameHost host = lastArrowGame(false);
		assertFalse(host.activity.isInterstitialAdLoaded());
		long longAgo = lastInterstitialLongAgo(host);
		shoot(host, MISS);
		framesUntil(host, 100, () -> "score screen".equals(host.mainScreen()));
		assertEquals(longAgo, (long) (Long) GameHost.field(host.renderer, "lastTimeOfFullScreenAd"));
		assertTrue(host.activity.isInterstitialAdLoaded());
	}

	@Test
	public void tweensEaseAndEndExactlyOnTheirTargets() {
		// From 0 to 10 over 100: at 50 both values are 5, at exactly 100 the tween is not yet
		// finished, and past 100 it lands exactly on the target.
		Tween linear = new Tween(new float[] {0, 10}, new float[] {10, 0}, 100, Tween.LINEAR_TWEEN);
		linear.update(50);
		assertEquals(5, linear.positions[0], 1e-4f);
		assertEquals(5, linear.positions[1], 1e-4f);
		linear.update(50);
		assertFalse(linear.isMotionFinished);
		linear.update(1);
		assertTrue(linear.isMotionFinished);
		assertEquals(10, linear.positions[0], 0);

		// 0.75 at the halfway point matches 1 - (1 - 0.5)^2.
		Tween easeOut = new Tween(new float[] {0}, new float[] {1}, 100, Tween.EASEOUT_TWEEN);
		easeOut.update(50);
		assertEquals(0.75f, easeOut.positions[0], 1e-4f);

		Tween elastic = new Tween(new float[] {0}, new float[] {1}, 700, Tween.ELASTIC_EASEOUT_TWEEN);
		elastic.update(699);
		elastic.update(2);
		assertEquals(1, elastic.positions[0], 0);
	}

	@Test
	public void touchesOutsideTheControlsDoNothingAndLetterboxedTapsHitTheirButtons() {
		// 1024/960 scales to 1024x576 with a 96-pixel bar above and below, so play maps to
		// 477×1.0667 ≈ 509 and 311×1.0667+96 ≈ 428, while 509,50 falls in the bar.
		GameHost tall = new GameHost(null).surface(1024, 768);
		tall.tap(509, 50).frames(1);
		assertEquals("start screen", tall.mainScreen());
		tall.tap(509, 428).frames(1);
		assertEquals("play screen", tall.mainScreen());

		// At scale 1 there are 160 pixels on each side, so play lies 160 to the right.
		GameHost wide = new GameHost(null).surface(1280, 540);
		wide.tap(PLAY[0] + 160, PLAY[1]).frames(1);
		assertEquals("play screen", wide.mainScreen());

		GameHost host = playing();
		host.drag(600, 100, 520, 140).frames(30);
		assertEquals(19, host.arrowsInHand());
		assertEquals(0, play(host).getDataBundle().getBundle("arrow").getInt("status"));
	}

	@Test
	public void soundSwitchedOffStaysSilentAfterARestart() {
		// The switch is saved, so a new activity starts with sound off and plays no sounds.
		tap(started(), new float[] {917, 42});
		GameHost restarted = started();
		assertFalse((Boolean) GameHost.field(GameHost.field(GameHost.field(restarted.renderer, "startScreen"), "soundButton"), "isOn"));
		restarted.sounds().clearPlayed();
		tap(restarted, PLAY);
		shoot(restarted, MISS);
		assertNotNull(play(restarted));
		assertFalse(restarted.sounds().wasResourcePlayed(R.raw.button_sound));
		assertFalse(restarted.sounds().wasResourcePlayed(R.raw.arrow_shoot));
	}
}
