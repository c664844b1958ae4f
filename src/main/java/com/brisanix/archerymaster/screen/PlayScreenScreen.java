/*
 * Runs one round of the archery game: touch input drives the bow, a release fires the arrow, and
 * each update moves the arrow, tests it against the board and screen edges, scores hits and
 * animates the score popup, the board move and the game-over message. update() runs the game step
 * only while not paused, but it always polls the pause button and the resume countdown, and it
 * measures elapsed milliseconds from the wall clock to drive each Tween. getDataBundle() writes
 * the state under keys that the Bundle constructor reads back, and a restored screen starts
 * paused, so resume() must run before play continues.
 */
package com.brisanix.archerymaster.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.Object.playObject.ArrowInHandContainerObject;
import com.brisanix.archerymaster.Object.playObject.ArrowObject;
import com.brisanix.archerymaster.Object.playObject.ArrowTrailDotObject;
import com.brisanix.archerymaster.Object.playObject.BackgroundStaticObject;
import com.brisanix.archerymaster.Object.playObject.BoardObject;
import com.brisanix.archerymaster.Object.playObject.BowObject;
import com.brisanix.archerymaster.Object.playObject.GameOverMessageObject;
import com.brisanix.archerymaster.Object.playObject.ThumbAnimatorObject;
import com.brisanix.archerymaster.Object.screenObject.InnockButton;
import com.brisanix.archerymaster.utils.DecoratedCharacter;
import com.brisanix.archerymaster.utils.DecoratedCharacterAnimator;
import com.brisanix.archerymaster.utils.DecoratedCharacterCounter;
import com.brisanix.archerymaster.utils.Tween;

import java.util.ArrayList;

public class PlayScreenScreen extends Screen {
	/**
	 * Wall-clock time of the previous game step. deltaTime in update() is measured from here, and
	 * it is reset when the resume countdown ends so that the paused time is not counted.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	
	private BackgroundStaticObject bg;
	private BowObject bow;
	private ArrowObject arrow;
	private BoardObject board;
	/**
	 * Trail dots, with one inner list per shot. A new list is added at each release, and the
	 * oldest list is dropped on a hit, miss or ground hit while more than one exists.
	 */
	private ArrayList<ArrayList<ArrowTrailDotObject>> dotsListList;
	private DecoratedCharacter scoreView;
	private DecoratedCharacterAnimator scoreViewAnimator;
	private DecoratedCharacter scorePlusView;
	private ArrowInHandContainerObject arrowInHandContainer;
	private Tween boardTween;
	private Tween scorePlusViewScaleTween;
	private Tween scorePlusViewAlphaTween;
	private GameOverMessageObject gameOverMessage;
	private Tween gameOverMessageTween;
	private InnockButton pauseButton;
	private ThumbAnimatorObject thumbAnimator;
	private GL2GameSurfaceRenderer renderer;
	
	public int score = 0;
	private boolean isGameOver = false;
	/**
	 * Becomes true once the game-over message tween has finished.
	 */
	public boolean allCompleted = false;
	
	private DecoratedCharacter resumeCounterView;
	private DecoratedCharacterCounter resumeCounter;
	
	/**
	 * While true, update() skips the game step but still checks the pause button and the
	 * countdown.
	 */
	public boolean isGamePaused = false;
	public boolean playingResumeCounter = false;
	
	/**
	 * With a null bundle a fresh round is built. Otherwise each part is rebuilt from the
	 * sub-bundles written by getDataBundle(), and optional parts are created only when their key
	 * is present.
	 */
	public PlayScreenScreen(GL2GameSurfaceRenderer _renderer, Bundle bundle) {
		dotsListList = new ArrayList<ArrayList<ArrowTrailDotObject>>();
		renderer = _renderer;
		bg = new BackgroundStaticObject(_renderer);
		if(bundle == null) {
			bow = new BowObject(_renderer, new PointF(150, 340));
			board = new BoardObject(_renderer, new PointF(580, 210));
			arrowInHandContainer = new ArrowInHandContainerObject(_renderer, 20, 20, 0, 19);
			scoreView = new DecoratedCharacter(_renderer, 945, 35,
					"0",
					"0123456789",
					_renderer.textureSource.playScreenScoreNum,
					64,
					64,
					40,
					46,
					2,
					3
			);
			pauseButton = new InnockButton(_renderer, 885, 465,
					_renderer.textureSource.commonTextures[1],
					new RectF(0, 0, 64, 64), new RectF(0, 0, 64, 64));
			arrow = new ArrowObject(_renderer);
			scoreViewAnimator = new DecoratedCharacterAnimator(scoreView, 0);
			thumbAnimator = new ThumbAnimatorObject(_renderer);
			enabled = true;
		} else {
			score = bundle.getInt("score");
			bow = new BowObject(_renderer, new PointF(150, 340), bundle.getBundle("bow"));
			arrow = new ArrowObject(_renderer, bundle.getBundle("arrow"));
			board = new BoardObject(_renderer, bundle.getBundle("board"));
			// Trails are stored as dotList0, dotList1, … and their dots as dot0, dot1, …. Reading
			// stops at the first missing index, so the indices must run from 0 without gaps, which
			// is how getDataBundle() writes them.
			int i = 0;
			while(true) {
				Bundle dotsBundle = bundle.getBundle("dotList" + i);
				if(dotsBundle == null) break;
				ArrayList<ArrowTrailDotObject> dotsList = new ArrayList<ArrowTrailDotObject>();
				dotsListList.add(dotsList);
				int j = 0;
				while(true) {
					Bundle dotBundle = dotsBundle.getBundle("dot" + j);
					if(dotBundle == null) break;
					dotsList.add(new ArrowTrailDotObject(_renderer, dotBundle));
					++j;
				}
				++i;
			}
			if(bundle.getBundle("boardTween") != null) boardTween = new Tween(bundle.getBundle("boardTween"));
			scoreView = new DecoratedCharacter(_renderer, bundle.getBundle("scoreView"),
					"0123456789",
					_renderer.textureSource.playScreenScoreNum,
					64,
					64,
					40,
					46,
					2,
					3
			);
			scoreViewAnimator = new DecoratedCharacterAnimator(scoreView, bundle.getBundle("scoreViewAnimator"));
			if(bundle.getBundle("scorePlusView") != null) scorePlusView = new DecoratedCharacter(_renderer, bundle.getBundle("scorePlusView"),
					"0123456789+",
					_renderer.textureSource.playScreenScorePlusNum,
					64,
					64,
					34,
					43,
					5,
					4
			);
			arrowInHandContainer = new ArrowInHandContainerObject(_renderer, 20, 20, 0, bundle.getBundle("arrowInHandContainer"));
			if(bundle.getBundle("scorePlusViewScaleTween") != null) scorePlusViewScaleTween = new Tween(bundle.getBundle("scorePlusViewScaleTween"));
			if(bundle.getBundle("scorePlusViewAlphaTween") != null) scorePlusViewAlphaTween = new Tween(bundle.getBundle("scorePlusViewAlphaTween"));
			// Only the key's presence is used here: a new thumb animator is created rather than
			// restored from its saved data.
			if(bundle.getBundle("thumbAnimator") != null) thumbAnimator = new ThumbAnimatorObject(_renderer);
			
			pauseButton = new InnockButton(_renderer, 885, 465,
					_renderer.textureSource.commonTextures[1],
					new RectF(-10, -10, 74, 74), new RectF(0, 0, 64, 64));
			// Places the arrow on the restored bow's string before the first draw.
			arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
			// Restored rounds start paused, and resume() runs the countdown that clears this flag.
			isGamePaused = true;
		}
	}
	
	public void update() {
		// Check the game is paused.
		
		if(!isGamePaused) {
			// Milliseconds since the previous step, narrowed to int. The countdown resets
			// lastUpdateTime so that this value stays small after a pause.
			int deltaTime = (int)(System.currentTimeMillis() - lastUpdateTime);
			lastUpdateTime = System.currentTimeMillis();
			if(thumbAnimator != null) thumbAnimator.update(deltaTime);
			bow.update();
			// A release is handled once. The bow is disabled until the arrow is reloaded, the
			// arrow is shot with the bow's force and angle, and a fresh trail list is opened for
			// this flight.
			if(bow.isReleased) {
				bow.enabled = false;
				renderer.soundManager.playSound(renderer.soundManager.arrowShootSoundID, false, 1.0f);
				arrow.shoot(bow.force, bow.angleRadian);
				bow.reset();
				dotsListList.add(new ArrayList<ArrowTrailDotObject>());
			}
			// Called every frame so that an unfired arrow follows the bow's string centre and
			// angle.
			arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
			// The hit and miss tests run only while the arrow status is 1 and the round is not
			// over.
			if(!isGameOver && arrow.status == 1) {
				// Check the arrow passed the board area;
				if(
						arrow.position.x > board.position.x
						&& arrow.prePosition.x < board.position.x
				) {
					// Calculate the arrow hitted the new position.
					float newY = arrow.prePosition.y
							+ (float)Math.tan(arrow.preAngle) * (board.position.x - arrow.prePosition.x);
					// The flight segment from prePosition crossed the board's x during this frame,
					// and newY projects along preAngle to that x. For example, prePosition (570,
					// 200), board x 580 and tan(preAngle) 0.5 give newY = 200 + 0.5 × 10 = 205.
					checkBoardHitAndUpdateScore(newY);
				}
				// Check the arrow missed target.
				if(
						arrow.position.x < -100
						|| arrow.position.x > 1060
				) {
					// Leaving past x -100 or x 1060 counts as a miss. If arrows remain, one is
					// used and the bow is re-enabled at status 0; otherwise the round ends.
					if(arrowInHandContainer.getItemLength() > 0) {
						arrowInHandContainer.removeItem();
						arrow.status = 0;
						bow.enabled = true;
					} else {
						doGameOver();
					}
					if(dotsListList.size() > 1) dotsListList.remove(0);
				} else if(arrow.position.y > 475) {
					// The arrow hit the ground.
					arrow.position.x = arrow.prePosition.x
							+ (475 - arrow.prePosition.y)
							/ (float)Math.tan(arrow.preAngle);
					// Below y 475 the arrow is moved back along its path to the ground line, then
					// held at status 3. For example, prePosition y 465 and tan(preAngle) 1 give x
					// = prePosition.x + 10.
					arrow.position.y = 475;
					arrow.status = 3;
					if(dotsListList.size() > 1) dotsListList.remove(0);
				}
			}
			if(arrow.status == 1) {
				// Appends a dot at the arrow's position to the newest trail, flipping the size
				// flag each time. The first dot of a trail gets true.
				ArrayList<ArrowTrailDotObject> dotsList = dotsListList.get(dotsListList.size() - 1);
				boolean isLargePrev = true;
				if(dotsList.size() > 0) isLargePrev = !dotsList.get(dotsList.size() - 1).isLarge;
				dotsList.add(new ArrowTrailDotObject(renderer, arrow.position.x, arrow.position.y, isLargePrev));
			}
			// Status 4 starts a board move when none is running, or ends the round if no arrows
			// remain.
			if(
					!isGameOver
					&& boardTween == null
					&& arrow.status == 4
			) {
				float boardMinX = 780; // Minimum coordination of target board;
				float boardMaxX = 780; // Maximum coordination of target board;
				// The board's x range moves right as the score grows. For example, score 300 picks
				// 580..680, and a random value of 0.5 gives x 630. The new y is always in 50..350.
				if(score <= 200) {
					boardMinX = 480;
					boardMaxX = 580;
				} else if(score > 200 && score <= 500) {
					boardMinX = 580;
					boardMaxX = 680;
				} else if(score > 500 && score <= 1000) {
					boardMinX = 680;
					boardMaxX = 780;
				} else if(score > 1000) {
					boardMinX = 780;
					boardMaxX = 910;
				}
				float newRandomX = (float)Math.random();
				float newRandomY = (float)Math.random();
				if(arrowInHandContainer.getItemLength() > 0) {
					boardTween = new Tween(
							new float[] {board.position.x, board.position.y},
							new float[] {
									boardMinX + newRandomX * (boardMaxX - boardMinX),
									50 + newRandomY * 300
							},
							500,
							Tween.EASEOUT_TWEEN
					);
				} else {
					doGameOver();
				}
			}
			if(
					!isGameOver
					&& arrow.status == 5
			) {
				// Status 5 reloads at once without moving the board: one arrow is used, the arrow
				// is reset onto the bow, and the bow is re-enabled.
				if(arrowInHandContainer.getItemLength() > 0) {
					arrowInHandContainer.removeItem();
					arrow.status = 0;
					arrow.reset();
					arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
					bow.enabled = true;
				} else {
					doGameOver();
				}
			}
			// The board slides over 500 ms. When it lands, one arrow is used and the arrow is
			// reloaded, so the arrow count drops only after the move.
			if(boardTween != null) {
				boardTween.update(deltaTime);
				board.position.x = boardTween.positions[0];
				board.position.y = boardTween.positions[1];
				if(boardTween.isMotionFinished) {
					boardTween = null;
					arrowInHandContainer.removeItem();
					arrow.reset();
					arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
					bow.enabled = true;
				}
			}
			scoreViewAnimator.update();
			arrowInHandContainer.update();
			// The score popup grows from scale 0 to 1 over 700 ms, then fades from alpha 1 to 0
			// over 500 ms, and is then destroyed and cleared.
			if(scorePlusViewScaleTween != null) {
				scorePlusViewScaleTween.update(deltaTime);
				scorePlusView.setScale(scorePlusViewScaleTween.positions[0]);
				if(scorePlusViewScaleTween.isMotionFinished) {
					scorePlusViewScaleTween = null;
					scorePlusViewAlphaTween = new Tween(
							new float[] {1},
							new float[] {0},
							500,
							Tween.EASEOUT_TWEEN
					);
				}
			}
			if(scorePlusViewAlphaTween != null) {
				scorePlusViewAlphaTween.update(deltaTime);
				scorePlusView.alpha = scorePlusViewAlphaTween.positions[0];
				if(scorePlusViewAlphaTween.isMotionFinished) {
					scorePlusViewAlphaTween = null;
					scorePlusView.destroy();
					scorePlusView = null;
				}
			}
			// Once the game-over message has finished growing, allCompleted is raised.
			if(gameOverMessageTween != null) {
				gameOverMessageTween.update(deltaTime);
				gameOverMessage.scale = gameOverMessageTween.positions[0];
				if(gameOverMessageTween.isMotionFinished) {
					gameOverMessageTween = null;
					allCompleted = true;
				}
			}
			
		}
		// This is checked even while paused. pause() also disables touch input, so the button
		// cannot be pressed again until the countdown ends.
		if(pauseButton.getIsTouched()) {
			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			pause();
			pauseButton.update();
		}
		// When the countdown completes, the clock is reset so that the first step after resuming
		// has a small deltaTime. Play and input then resume.
		if(playingResumeCounter) {
			resumeCounter.update();
			if(resumeCounter.isComplete) {
				playingResumeCounter = false;
				resumeCounter = null;
				resumeCounterView = null;
				lastUpdateTime = System.currentTimeMillis();
				isGamePaused = false;
				enabled = true;
			}
		}
	}
	
	/**
	 * Draws back to front: background, board, bow, arrow, trails, score popup, score, arrows in
	 * hand and pause button, then any game-over message, countdown and thumb hint on top. Blending
	 * is enabled only for this call.
	 */
	public void draw(GL2GameSurfaceRenderer _renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(_renderer.iAlpha, 1.0f);
		bg.draw(_renderer);
		board.draw(_renderer);
		bow.draw(_renderer);
		arrow.draw(_renderer);
		for(int i = 0; i < dotsListList.size(); ++i) {
			for(int j = 0; j < dotsListList.get(i).size(); ++j) {
				dotsListList.get(i).get(j).draw(_renderer);
			}
		}
		if(scorePlusView != null) scorePlusView.draw(_renderer);
		scoreView.draw(_renderer);
		arrowInHandContainer.draw(_renderer);
		pauseButton.draw(_renderer);
		if(gameOverMessage != null) gameOverMessage.draw(_renderer);
		if(resumeCounterView != null) resumeCounterView.draw(_renderer);
		if(thumbAnimator != null) thumbAnimator.draw(_renderer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	@Override
	public void destroy() {
		
	}
	
	/**
	 * Keys match those read by the Bundle constructor. Optional parts are written only when
	 * non-null, which the constructor handles by checking each key.
	 */
	public Bundle getDataBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("score", score);
		bundle.putBundle("bow", bow.getDataBundle());
		bundle.putBundle("arrow", arrow.getDataBundle());
		bundle.putBundle("board", board.getDataBundle());
		for(int i = 0; i < dotsListList.size(); ++i) {
			Bundle dotsBundle = new Bundle();
			bundle.putBundle("dotList" + i, dotsBundle);
			ArrayList<ArrowTrailDotObject> dotsList = dotsListList.get(i);
			for(int j = 0; j < dotsList.size(); ++j) {
				Bundle dotBundle = dotsList.get(j).getDataBundle();
				dotsBundle.putBundle("dot" + j, dotBundle);
			}
		}
		if(boardTween != null) bundle.putBundle("boardTween", boardTween.getDataBundle());
		bundle.putBundle("scoreView", scoreView.getDataBundle());
		bundle.putBundle("scoreViewAnimator", scoreViewAnimator.getDataBundle());
		if(scorePlusView != null) bundle.putBundle("scorePlusView", scorePlusView.getDataBundle());
		bundle.putBundle("arrowInHandContainer", arrowInHandContainer.getDataBundle());
		if(scorePlusViewScaleTween != null) bundle.putBundle("scorePlusViewScaleTween", scorePlusViewScaleTween.getDataBundle());
		if(scorePlusViewAlphaTween != null) bundle.putBundle("scorePlusViewAlphaTween", scorePlusViewAlphaTween.getDataBundle());
		if(thumbAnimator != null) bundle.putBundle("thumbAnimator", thumbAnimator.getDataBundle());
		return bundle;
	}
	
	/**
	 * Any touch while enabled removes the thumb animation. The renderer scales the raw coordinates
	 * before they reach the bow and the pause button.
	 */
	public void onTouchEvent(MotionEvent e) {
		if(!this.enabled) return;
		thumbAnimator = null;
		PointF point = renderer.getScaledTouchLocation(e.getX(), e.getY());
		bow.onTouchEvent(e.getAction(), point);
		pauseButton.onTouchEvent(e.getAction(), point);
	}
	
	public void pause() {
		isGamePaused = true;
		this.enabled = false;
	}
	
	/**
	 * Starts a countdown at screen centre, beginning at "3". update() drives it and unpauses the
	 * game when it completes.
	 */
	public void resume() {
		playingResumeCounter = true;
		resumeCounterView = new DecoratedCharacter(renderer,
				480, 270,
				"3",
				"0123",
				renderer.textureSource.playScreenStartNum,
				256,
				256,
				150,
				160,
				5,
				5
		);
		resumeCounter = new DecoratedCharacterCounter(resumeCounterView, 3);
	}
	
	private void checkBoardHitAndUpdateScore(float newY) {
		// A hit needs newY to lie strictly within 120 units below the board's top. On a hit the
		// arrow is pinned to the crossing point with status 2.
		if( // Check the arrow hitted the board area.
				newY > board.position.y
						&& newY < board.position.y + 120
				) { // If hit belt
			renderer.soundManager.playSound(renderer.soundManager.targetHitSoundID, false, 1.0f);
			arrow.status = 2;
			arrow.position.x = board.position.x;
			arrow.position.y = newY;
			// Calculate the score.
			int newScorePlus = board.getTheBeltNo(newY - board.position.y) * 10;
			// Points are the belt number from getTheBeltNo times 10, so belt 5 scores 50 and adds
			// a bonus arrow.
			if(newScorePlus == 50) arrowInHandContainer.addItems(1); // bonus arrow.
			String newScorePlusString = "+" + newScorePlus;
			score += newScorePlus;
			scorePlusView = new DecoratedCharacter(renderer,
					arrow.position.x, arrow.position.y,
					newScorePlusString,
					"0123456789+",
					renderer.textureSource.playScreenScorePlusNum,
					64,
					64,
					34,
					43,
					5,
					4
			);
			scorePlusViewScaleTween = new Tween(
					new float[] {0},
					new float[] {1},
					700,
					Tween.ELASTIC_EASEOUT_TWEEN
			);
			// Set the score animator.
			scoreViewAnimator.setValue(score);
			// Clear the oldest trail.
			if(dotsListList.size() > 1) dotsListList.remove(0);
		}
	}
	
	private void doGameOver() {
		// Touch is disabled, but update() keeps running, so the message scale tween from 0 to 1
		// over 500 ms still plays.
		this.enabled = false;
		isGameOver = true;
		renderer.soundManager.playSound(renderer.soundManager.gameOverSoundID, false, 1.0f);
		gameOverMessage = new GameOverMessageObject(
				renderer,
				480,
				270
		);
		gameOverMessageTween = new Tween(
				new float[] {0},
				new float[] {1},
				500,
				Tween.ELASTIC_EASEOUT_TWEEN
		);
	}
	
	/**
	 * Resets the score, board, bow, arrows and trails, clears a game over and drops any running
	 * popup tweens.
	 */
	public void retry() {
		score = 0;
		isGameOver = false;
		gameOverMessage = null;
		gameOverMessageTween = null;
		bow.reset();
		bow = new BowObject(renderer, new PointF(150, 340));
		board = new BoardObject(renderer, new PointF(580, 210));
		arrowInHandContainer = new ArrowInHandContainerObject(renderer, 20, 20, 0, 19);
		scoreView = new DecoratedCharacter(renderer, 945, 15,
				"0",
				"0123456789",
				renderer.textureSource.playScreenScoreNum,
				64,
				64,
				40,
				46,
				2,
				3
		);
		arrow.reset();
		scoreViewAnimator = new DecoratedCharacterAnimator(scoreView, 0);
		// Empties and removes each trail list so that draw() shows no trails.
		while(dotsListList.size() > 0) {
			while(dotsListList.get(0).size() > 0) dotsListList.get(0).remove(0);
			dotsListList.remove(0);
		}
		boardTween = null;
		scorePlusViewScaleTween = null;
		scorePlusViewAlphaTween = null;
		if(scorePlusView != null) {
			scorePlusView.destroy();
			scorePlusView = null;
		}
		// Clears any pause so that play restarts straight away.
		isGamePaused = false;
		this.enabled = true;
	}
}
