/*
 * Draws one 1024 by 1024 textured quad, shifted by x and y, using play-screen texture 0.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BackgroundStaticObject {
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    /**
     * Negated in draw like the other objects, so a larger x moves the quad toward negative model
     * x.
     */
    public float x = 0.0f;
    public float y = 0.0f;

    public BackgroundStaticObject(GL2GameSurfaceRenderer renderer) {

        // Zero offsets here, where the arrow, dot and board pass negative offsets.
        this.vertexBuffer=OpenGLUtils.createVertexBuffer(0f,0f,1024f,1024f);
        this.drawListBuffer=OpenGLUtils.createDrawListBuffer();

    }

    public void destroy(){

    }

    /**
     * Never sets the alpha uniform, so it draws with whatever value the previous draw call left in
     * iAlpha.
     */
    public void draw(GL2GameSurfaceRenderer renderer){
        // 頂点データを設定
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*Float.SIZE/8, vertexBuffer);
        // 画像データを設定
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5*Float.SIZE/8, vertexBuffer);
        // 行列を設定
        Matrix.setIdentityM(renderer.m_fIdentity, 0);                   // 単位行列を設定
        // There is no rotation step, so the model matrix is only this translation.
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);      // 機種変換行列を設定
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);      // 射影変換行列を設定
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);         // 変換行列をvshaderへ

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[0]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);    // テクスチャユニット0を指定
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

}
