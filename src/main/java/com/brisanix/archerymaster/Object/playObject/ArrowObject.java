/*
 * Models one arrow as a small state machine that the caller advances once per frame with update
 * and renders with draw. Status 0 keeps the arrow on a 103-unit circle around a point the caller
 * supplies, at the caller's angle. shoot switches to status 1, where the arrow moves by its
 * velocity and gains 1 of y velocity per update. Statuses 2 and 3 fade it out and end at 4 and 5,
 * though nothing here sets 2 or 3. getDataBundle and the Bundle constructor use the same keys, so
 * the whole state survives a restore.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowObject {
    /**
     * 0 follows the caller's point, 1 is in flight, 2 and 3 fade with a second texture, and 4 and
     * 5 are the end states reached from 2 and 3.
     */
    public int status = 0;

    /**
     * Each status-1 update copies position into this and angleRadian into preAngle before moving,
     * so callers can compare the last step with the current one.
     */
    public PointF prePosition = new PointF();
    public PointF position = new PointF(10f,10f);
    public float alpha = 1f;
    public float preAngle = 0f;
    public float angleRadian = 0f;
    /**
     * Degree form used by draw for the rotation; it follows angle in status 0 and angleRadian in
     * status 1.
     */
    private float angleDegree = 0f;
    public boolean fadedOut = false;

    /**
     * Displacement applied per update; its y part grows by 1 on every flight update.
     */
    private PointF velocity = new PointF();

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public ArrowObject(GL2GameSurfaceRenderer renderer) {
        init(renderer);
    }
    /**
     * init runs first and every field is then overwritten from the bundle; a missing key reads as
     * 0 or false, so the keys must match getDataBundle exactly.
     */
    public ArrowObject(GL2GameSurfaceRenderer renderer, Bundle savedData) {
        init(renderer);

        this.status=savedData.getInt("status");

        this.prePosition.x=savedData.getFloat("prePositionX");
        this.prePosition.y=savedData.getFloat("prePositionY");
        this.position.x=savedData.getFloat("positionX");
        this.position.y=savedData.getFloat("positionY");
        this.alpha=savedData.getFloat("alpha");
        this.preAngle=savedData.getFloat("preAngle");
        this.angleRadian=savedData.getFloat("angleRadian");
        this.angleDegree=savedData.getFloat("angleDegree");
        this.fadedOut=savedData.getBoolean("fadedOut");

        this.velocity.x=savedData.getFloat("velocityX");
        this.velocity.y=savedData.getFloat("velocityY");
    }

    /**
     * draw would fail on the null buffers after this, so it must be the last call on the object.
     */
    public void destroy(){
        vertexBuffer = null;
        drawListBuffer = null;
    }

    /**
     * Uses the renderer's shared m_fIdentity and m_fVPMatrix as scratch space, so each draw
     * overwrites the previous object's matrices and draws must run one after another on the GL
     * thread.
     */
    public void draw(GL2GameSurfaceRenderer renderer){
        GLES20.glUniform1f(renderer.iAlpha, alpha);            // アルファをvshaderへ
        // 頂点データを設定
        vertexBuffer.position(0);
        // Stride is 5 * 32 / 8 = 20 bytes: each vertex interleaves three position floats with two
        // texture floats, which is why the texture attribute starts at float index 3.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * Float.SIZE / 8, vertexBuffer);
        // 画像データを設定
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * Float.SIZE / 8, vertexBuffer);
        // 行列を設定
        Matrix.setIdentityM(renderer.m_fIdentity, 0);                   // 単位行列を設定
        // Translate then rotate, so the arrow turns about its own origin and is then placed at the
        // negated position.
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1f);// 動作行列を設定
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);      // 機種変換行列を設定
        // The uniform ends up as projection times view times model.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);      // 射影変換行列を設定
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);         // 変換行列をvshaderへ

        // Statuses 2 and 3 use a second texture for the whole fade; 4 and 5 go back to the first
        // one.
        if(status==2||status==3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[3]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[2]);

        GLES20.glUniform1i(renderer.iTexLoc, 0);    // テクスチャユニット0を指定
        // Six unsigned-short indices draw the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

    }

    public Bundle getDataBundle(){
        Bundle savedData = new Bundle();

        savedData.putInt("status",this.status);

        savedData.putFloat("prePositionX",this.prePosition.x);
        savedData.putFloat("prePositionY",this.prePosition.y);
        savedData.putFloat("positionX",this.position.x);
        savedData.putFloat("positionY",this.position.y);
        savedData.putFloat("alpha",this.alpha);
        savedData.putFloat("preAngle",this.preAngle);
        savedData.putFloat("angleRadian",this.angleRadian);
        savedData.putFloat("angleDegree",this.angleDegree);
        savedData.putBoolean("fadedOut",this.fadedOut);

        savedData.putFloat("velocityX",this.velocity.x);
        savedData.putFloat("velocityY",this.velocity.y);

        return savedData;
    }

    /**
     * Returns the live PointF, not a copy, so a caller that changes it moves the arrow.
     */
    public PointF getPosition(){
        return position;
    }
    public void init(GL2GameSurfaceRenderer renderer){


        float arrowHeight = 9f;
        float arrowWidth = 22f;


        this.vertexBuffer=OpenGLUtils.createVertexBuffer(-7f, -106f, arrowHeight, arrowWidth);
        this.drawListBuffer=OpenGLUtils.createDrawListBuffer();
    }

    /**
     * Only status and alpha are reset; velocity and angles keep their values until a status-0
     * update or shoot rewrites them, and fadedOut is left as it is.
     */
    public void reset(){
        status=0;
        alpha=1f;
    }

    /**
     * angle is in radians. Example: shoot(20, 0) gives velocity (20, 0). The first update moves 20
     * in x at angle 0 and then sets y velocity to 1, so the second move is (20, 1) at about 2.86
     * degrees.
     */
    public void shoot(float velocity,float angle){
        this.velocity.x=(float)Math.cos(angle)*velocity;
        this.velocity.y=(float)Math.sin(angle)*velocity;
        Log.d("ArrowObject","arrow angle:"+(float)Math.toDegrees(angle));
        status=1;
    }

    public void update(PointF defaultPosition, float angle){
        switch (status) {
            case 0:
                // Puts the arrow 103 units from defaultPosition along angle; angle 0 puts it 103
                // along x with no change in y.
                this.position.y = defaultPosition.y + (float)Math.sin(angle)*103f;
                position.x = defaultPosition.x + (float) Math.cos(angle)*103f;
                // 57.295776 is 180/pi, the same radian-to-degree factor that Math.toDegrees
                // applies in status 1.
                angleDegree = 57.295776f * angle;
                break;

            case 1:
                prePosition.x = position.x;
                prePosition.y = position.y;

                position.x += this.velocity.x;
                position.y += this.velocity.y;

                preAngle = angleRadian;
                // The direction comes from the velocity before gravity is added below, so the tilt
                // lags the path by one update.
                angleRadian = (float)Math.atan2(this.velocity.y,this.velocity.x);
                angleDegree = (float) Math.toDegrees(angleRadian);

                // gravity
                this.velocity.y += 1f;


                break;
            case 2:
                // Starting from 1, steps of 0.02 take about 50 updates to reach zero. Rounding can
                // leave alpha slightly below zero, and the next update then sets the end status.
                if (alpha > 0)
                    alpha -= 0.02f;
                else
                    status = 4;
                break;
            case 3:
                if (alpha > 0)
                    alpha -= 0.02f;
                else
                    status = 5;
                break;
        }
    }
}
