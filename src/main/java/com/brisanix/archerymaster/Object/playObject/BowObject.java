/*
 * Models the player's bow: touch input aims the bow and pulls its string, and the resulting angle,
 * pull strength and release flag are kept for drawing and for code that reads force, angleRadian
 * and isReleased. onTouchEvent only records which touch action arrived. update later consumes one
 * recorded action per call. While a drag is active, update recomputes the angle and force, then
 * the rotated string points, then the string quad and its two angles, in that order. draw renders
 * the bow quad and both string halves through the renderer's shared matrices, and getDataBundle
 * with the Bundle constructor saves and restores angle, force and the drag and release flags.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BowObject {

	private GL2GameSurfaceRenderer renderer;
	private FloatBuffer woodVertexBuffer;
	private FloatBuffer threadVertexBuffer;
	private ShortBuffer drawListBuffer;

	private PointF position;

	private float alpha = 1;

	/**
	 * Aim angle in radians, kept in step with angleDegree, which draw uses for the rotation.
	 */
	public float angleRadian = 0;
	private float angleDegree = -15;

	private PointF threadCenterPoint = new PointF();
	private PointF threadTopPoint = new PointF();
	private PointF threadBottomPoint = new PointF();

	private float upperThreadAngle = 0;
	private float lowerThreadAngle = 0;
	/**
	 * Bow tips in the bow's unrotated frame, mirror images across the local x axis; with no pull
	 * the string center sits at x = -34 between them.
	 */
	private PointF bowUpperTip = new PointF(-34, -50);
	private PointF bowLowerTip = new PointF(-34, 50);

	/**
	 * Pull distance, clamped to 0..45 by calculateBowAngleAndForce; the string center is moved
	 * this far back behind the tips.
	 */
	public float force = 0;

	public boolean stretchable = false;
	public boolean isReleased = false;
	public boolean enabled = true;

	/**
	 * Set by onTouchEvent and cleared by update, so touch handling runs on the update call rather
	 * than on the input call.
	 */
	private boolean isActionDown = false;
	private boolean isActionUp = false;
	private boolean isActionMove = false;
	private PointF touchPosition;

	public BowObject(GL2GameSurfaceRenderer renderer, PointF position) {
		init(renderer, position);

		// Converts the default -15 degrees to radians (pi/180 per degree) before the string
		// geometry is built from it.
		angleRadian = angleDegree * 0.017453292f;
		calculateThreadPoints();
		createThreadVertexAndAngle();
	}

	public BowObject(GL2GameSurfaceRenderer renderer, PointF position, Bundle data) {
		init(renderer, position);

		// Restores only the saved aim, pull and flags; position comes from the argument and
		// enabled keeps its default.
		angleRadian = data.getFloat("angleRadian");
		angleDegree = data.getFloat("angleDegree");
		force = data.getFloat("force");
		stretchable = data.getBoolean("stretchable");
		isReleased = data.getBoolean("isReleased");

		calculateThreadPoints();
		createThreadVertexAndAngle();
	}

	/**
	 * Aims the bow away from the touch point and sets the pull from how far the touch is from the
	 * bow.
	 */
	private void calculateBowAngleAndForce(PointF touchPoint) {
		// Adding pi turns the direction toward the touch into the opposite direction, giving a
		// value from 0 to 2pi.
		float radian = (float) Math.atan2(touchPoint.y - position.y, touchPoint.x - position.x)
				+ (float) Math.PI;

		// clamp the aim into the allowed range of angles
		if (radian > 0.6981317007977318 && radian < Math.PI)
			angleRadian = 0.69813174f;
		else if (radian < 4.71238898038469 && radian > Math.PI)
			angleRadian = 4.7123895f;
		else
			angleRadian = radian;
		// After the clamp, values in (40°, 180°) are snapped to 40° and values in (180°, 270°) to
		// 270°, so the aim lies in 0..40° or 270..360°, with exactly pi passed through unchanged.
		angleDegree = angleRadian * 57.295776f;

		// Adds bowUpperTip.x (-34), so the first 34 units of distance give no pull: a touch 60
		// away gives 26, one 100 away gives 66, clamped to 45, and one 20 away gives -14, clamped
		// to 0.
		float distance = (float) Math.sqrt(Math.pow(touchPoint.x - position.x, 2)
				+ Math.pow(touchPoint.y - position.y, 2)) + bowUpperTip.x;

		if (distance > 45) {
			distance = 45;
		} else if (distance < 0) {
			distance = 0;
		}
		force = distance;
	}

	/**
	 * Rotates both tips and the pulled string center by angleRadian with the standard 2D rotation,
	 * the center starting at (-force - 34, 0); with angle 0 and force 10 the center is (-44, 0)
	 * and the top tip (-34, -50). Results are offsets from position.
	 */
	private void calculateThreadPoints() {
		threadTopPoint.x = (float) Math.cos(angleRadian) * bowUpperTip.x
				- (float) Math.sin(angleRadian) * bowUpperTip.y;
		threadTopPoint.y = (float) Math.cos(angleRadian) * bowUpperTip.y
				+ (float) Math.sin(angleRadian) * bowUpperTip.x;

		threadBottomPoint.x = (float) Math.cos(angleRadian) * bowLowerTip.x
				- (float) Math.sin(angleRadian) * bowLowerTip.y;
		threadBottomPoint.y = (float) Math.cos(angleRadian) * bowLowerTip.y
				+ (float) Math.sin(angleRadian) * bowLowerTip.x;

		threadCenterPoint.x = (float) Math.cos(angleRadian) * (-force + bowUpperTip.x)
				- (float) Math.sin(angleRadian) * 0;
		threadCenterPoint.y = (float) Math.cos(angleRadian) * 0
				+ (float) Math.sin(angleRadian) * (-force + bowUpperTip.x);
	}

	/**
	 * One string quad as long as the center-to-top distance serves both halves, because the tips
	 * mirror each other across the line the center lies on, so the bottom distance is equal.
	 * Angles are converted to degrees for Matrix.rotateM.
	 */
	private void createThreadVertexAndAngle() {
		float threadLength = (float) Math.sqrt(Math.pow(threadTopPoint.x - threadCenterPoint.x, 2)
				+ Math.pow(threadTopPoint.y - threadCenterPoint.y, 2));
		this.threadVertexBuffer = OpenGLUtils.createVertexBuffer(-1, 0, 1, threadLength);

		upperThreadAngle = (float) (Math.atan2(threadTopPoint.y - threadCenterPoint.y, threadTopPoint.x
				- threadCenterPoint.x) * 180 / Math.PI);
		lowerThreadAngle = (float) (Math.atan2(threadBottomPoint.y - threadCenterPoint.y,
				threadBottomPoint.x - threadCenterPoint.x) * 180 / Math.PI);
	}

	/**
	 * Overwrites the renderer's shared m_fIdentity and m_fVPMatrix, so after the call they hold
	 * this bow's last string matrix.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		// Each vertex is 5 floats (20 bytes): 3 position floats, then 2 texture coordinates read
		// from offset 3.
		woodVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20,
				woodVertexBuffer);
		woodVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20,
				woodVertexBuffer);

		// Model matrix: translate by the negated position, then rotate by the aim angle about z.
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
		Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1);

		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[1]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

		// Pass 0 draws the upper string half and pass 1 the lower, both starting at the string
		// center.
		for (int i = 0; i < 2; i++) {
			threadVertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20,
					threadVertexBuffer);
			threadVertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20,
					threadVertexBuffer);

			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + threadCenterPoint.x),
					-(position.y + threadCenterPoint.y), 1);
			if (i == 0)
				Matrix.rotateM(renderer.m_fIdentity, 0, upperThreadAngle, 0, 0, 1);
			else
				Matrix.rotateM(renderer.m_fIdentity, 0, lowerThreadAngle, 0, 0, 1);

			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity,
					0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix,
					0);

			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[4]);
			GLES20.glUniform1i(renderer.iTexLoc, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}

	}

	/**
	 * Keys match those read by the Bundle constructor.
	 */
	public Bundle getDataBundle() {
		Bundle data = new Bundle();
		data.putFloat("angleRadian", angleRadian);
		data.putFloat("angleDegree", angleDegree);
		data.putFloat("force", force);
		data.putBoolean("stretchable", stretchable);
		data.putBoolean("isReleased", isReleased);
		return data;
	}

	/**
	 * World coordinates of the string center: the rotated offset plus the bow position.
	 */
	public PointF getThreadCenterOnWorld() {
		return new PointF(position.x + threadCenterPoint.x, position.y + threadCenterPoint.y);
	}

	/**
	 * Copies pos, so later changes to the caller's PointF do not move the bow.
	 */
	public void init(GL2GameSurfaceRenderer renderer, PointF pos) {
		this.renderer = renderer;
		position = new PointF(pos.x, pos.y);
		woodVertexBuffer = OpenGLUtils.createVertexBuffer(-57, -40, 71, 24);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}

	/**
	 * Only records the action; the touch point is kept by reference for update. enabled gates only
	 * ACTION_DOWN, so a drag already under way can still be moved and released.
	 */
	public void onTouchEvent(int type, PointF pos) {
		this.touchPosition = pos;

		if (enabled && type == MotionEvent.ACTION_DOWN)
			isActionDown = true;
		else if (type == MotionEvent.ACTION_UP)
			isActionUp = true;
		else if (type == MotionEvent.ACTION_MOVE)
			isActionMove = true;
	}

	/**
	 * Clears the release and the pull but keeps the aim angle, then rebuilds the string for zero
	 * pull.
	 */
	public void reset() {
		isReleased = false;
		force = 0;
		calculateThreadPoints();
		createThreadVertexAndAngle();
	}

	/**
	 * Handles at most one recorded action per call, with priority down, up, move; any other flag
	 * still set waits for a later call.
	 */
	public void update() {
		float bufferOverBow = 120;

		if (isActionDown) {
			isActionDown = false;

			float distance = (float) Math.sqrt(Math.pow(touchPosition.x - position.x, 2)
					+ Math.pow(touchPosition.y - position.y, 2));
			// A press starts a drag only within 120 units of the bow position.
			if (distance < bufferOverBow) {
				stretchable = true;
				calculateBowAngleAndForce(touchPosition);
				calculateThreadPoints();
				createThreadVertexAndAngle();
			}

		} else if (isActionUp) {
			isActionUp = false;
			// A release sets isReleased only if a drag had started; reset clears it again.
			if (stretchable) {
				stretchable = false;
				isReleased = true;
			}

		} else if (isActionMove) {
			isActionMove = false;
			if (stretchable) {
				calculateBowAngleAndForce(touchPosition);
				calculateThreadPoints();
				createThreadVertexAndAngle();
			}
		}
	}

}
