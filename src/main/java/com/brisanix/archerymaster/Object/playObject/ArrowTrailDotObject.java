/*
 * Draws one dot of an arrow's trail as a textured square at a fixed (x, y), picking one of two
 * textures by isLarge. draw fills the renderer's shader handles and matrices the same way the
 * arrow does, but without rotation. getDataBundle and the Bundle constructor round-trip the
 * position and the size flag.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowTrailDotObject {
    public float x;
    public float y;
    /**
     * Read only by draw; it is not written to the bundle, so a restored dot starts at 1 again.
     */
    public float alpha = 1f;
    public boolean isLarge = true;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public ArrowTrailDotObject(GL2GameSurfaceRenderer renderer,float x, float y, boolean isLarge) {
        this.x=x;
        this.y=y;
        this.isLarge=isLarge;
        init(renderer);
    }

    /**
     * Reads the keys written by getDataBundle; missing keys give 0 and false, which would select
     * the small texture.
     */
    public ArrowTrailDotObject(GL2GameSurfaceRenderer renderer, Bundle savedData) {
        this.x=savedData.getFloat("x");
        this.y=savedData.getFloat("y");
        this.isLarge=savedData.getBoolean("isLarge");
        init(renderer);
    }

    public void destroy(){
        vertexBuffer = null;
        drawListBuffer = null;
    }

    /**
     * Overwrites the renderer's shared scratch matrices, like the other drawn objects.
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
        // Position is negated before translating, the same convention the arrow and board use.
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1f);// 動作行列を設定
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);      // 機種変換行列を設定
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);      // 射影変換行列を設定
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);         // 変換行列をvshaderへ

        // Large dots use texture 6 and small ones texture 7.
        if(isLarge)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[6]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[7]);

        GLES20.glUniform1i(renderer.iTexLoc, 0);    // テクスチャユニット0を指定
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public Bundle getDataBundle(){
        Bundle savedData = new Bundle();

        savedData.putFloat("x",this.x);
        savedData.putFloat("y",this.y);
        savedData.putBoolean("isLarge",this.isLarge);

        return savedData;
    }

    public void init(GL2GameSurfaceRenderer renderer){
        float arrowDotWidth = 4f;
        float arrowDotHeight = 4f;

        // The size is 4 on both axes with offsets of minus 4, so every dot has the same quad and
        // only the matrix places it.
        this.vertexBuffer=OpenGLUtils.createVertexBuffer(-arrowDotHeight, -arrowDotWidth, arrowDotHeight, arrowDotWidth);
        this.drawListBuffer=OpenGLUtils.createDrawListBuffer();
    }
}
