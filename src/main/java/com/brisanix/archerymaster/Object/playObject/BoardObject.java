/*
 * Holds a board's position and draws it as an unrotated, fully opaque textured quad. update moves
 * it, and getTheBeltNo turns an angle into a belt number. Position and isPositionChanged
 * round-trip through getDataBundle and the Bundle constructor. angleDegree and alpha stay at 0 and
 * 1 because nothing here changes them.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BoardObject {

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    /**
     * The first constructor replaces this default, and the second overwrites it from the bundle.
     */
    public PointF position = new PointF(10f,10f);
    private float angleDegree = 0f;
    private float alpha = 1f;
    /**
     * Only saved and restored here; callers set and read it.
     */
    public boolean isPositionChanged = false;

    public BoardObject(GL2GameSurfaceRenderer renderer, PointF position) {
        // Copies the coordinates, so later changes to the caller's PointF do not move the board.
        this.position = new PointF(position.x, position.y);
        init(renderer);
    }
    public BoardObject(GL2GameSurfaceRenderer renderer, Bundle savedData) {

        this.position.x=savedData.getFloat("positionX");
        this.position.y=savedData.getFloat("positionY");
        this.isPositionChanged=savedData.getBoolean("isPositionChanged");

        init(renderer);
    }

    /**
     * Same shared-matrix pattern as the arrow, using texture 5 and a rotation that stays at 0.
     */
    public void draw(GL2GameSurfaceRenderer renderer){
        GLES20.glUniform1f(renderer.iAlpha, alpha);            // アルファをvshaderへ
        // 頂点データを設定
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * Float.SIZE / 8, vertexBuffer);
        // 画像データを設定
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * Float.SIZE / 8, vertexBuffer);
        // 行列を設定
        Matrix.setIdentityM(renderer.m_fIdentity, 0);                   // 単位行列を設定
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1f);// 動作行列を設定
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);      // 機種変換行列を設定
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);      // 射影変換行列を設定
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);         // 変換行列をvshaderへ

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[5]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);    // テクスチャユニット0を指定
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public Bundle getDataBundle(){
        Bundle savedData = new Bundle();

        savedData.putFloat("positionX",this.position.x);
        savedData.putFloat("positionY",this.position.y);
        savedData.putBoolean("isPositionChanged",this.isPositionChanged);

        return savedData;
    }

    public void init(GL2GameSurfaceRenderer renderer){

        // Fixed sizes give every board the same quad; only update changes where it is drawn.
        float boardHeight = 127f,boardWidth= 52f;

        // -boardHeight/127 gives a y offset of -1 for height 127.
        this.vertexBuffer=OpenGLUtils.createVertexBuffer(-boardHeight/127, -12f, boardHeight, boardWidth);
        this.drawListBuffer=OpenGLUtils.createDrawListBuffer();
    }

    /**
     * Replaces the stored coordinates in place and does not touch isPositionChanged.
     */
    public void update(float x, float y){
        this.position.x=x;
        this.position.y=y;
    }

    /**
     * For 0 to 120 the result is 1 to 6. At 30, 30/12 = 2.5 truncates to 2, so the belt is 3; 90
     * mirrors to 30 and also gives 3; 0 and 120 give 1. Only exactly 60 gives 6, because 60.1
     * mirrors to 59.9 and gives 5. Outside that range: 130 mirrors to -10, which truncates to 0
     * and gives 1, while 150 gives -2.5, truncated to -2, so -1.
     */
    public int getTheBeltNo(float boardAngle){
        // mirror the upper half so both ends of the board map to the outer belts
        float degree = boardAngle;
        if(boardAngle>120f/2)
            degree = 120-boardAngle;

        // The cast truncates toward zero, so each 12-degree band maps to one belt.
        return (int) (degree/12f)+1;
    }
}
