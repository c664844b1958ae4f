/*
 * Draws a textured quad at (x, y) with a settable alpha and one of two images chosen by isUp. The
 * animator moves it by writing x and y and switches the image with setIsUp. getDataBundle and the
 * Bundle constructor save and restore position and isUp; alpha is not saved.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ThumbObject {

    public float alpha = 1;

    private boolean isUp = true;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public float x = 0;
    public float y = 0;

    public ThumbObject(GL2GameSurfaceRenderer renderer, float pX, float pY, boolean pIsUp) {
        x = pX;
        y = pY;
        isUp = pIsUp;
        init(renderer);
    }

    public ThumbObject(GL2GameSurfaceRenderer renderer, Bundle data) {
        x = data.getFloat("x");
        y = data.getFloat("y");
        isUp = data.getBoolean("isUp");
        init(renderer);
    }

    /**
     * draw must not be called afterwards, since it reads the nulled buffers.
     */
    public void destroy() {
        vertexBuffer = null;
        drawListBuffer = null;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        // Alpha goes into a shared uniform, which stays set for later draws that do not set their
        // own.
        GLES20.glUniform1f(renderer.iAlpha, alpha);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

        // Only a translation by the negated position; no rotation or scale.
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
                renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
                renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        // isUp selects playScreen[13], otherwise playScreen[14].
        if (isUp)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[13]);
        else
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[14]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public Bundle getDataBundle() {
        Bundle data = new Bundle();
        data.putFloat("x", x);
        data.putFloat("y", y);
        data.putBoolean("isUp", isUp);
        return data;
    }

    /**
     * Both constructors call this after setting the fields, so the buffers exist before the first
     * draw.
     */
    public void init(GL2GameSurfaceRenderer renderer) {
        vertexBuffer = OpenGLUtils.createVertexBuffer(-28, -170, 228, 86);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void setIsUp(boolean pIsUp) {
        isUp = pIsUp;
    }

}
