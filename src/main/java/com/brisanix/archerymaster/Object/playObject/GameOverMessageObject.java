/*
 * Draws one textured quad at (x, y), scaled by scale about its own origin, with the renderer's
 * shared matrices and the image at playScreen[12].
 */
package com.brisanix.archerymaster.Object.playObject;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GameOverMessageObject {
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    /**
     * Position; draw translates by the negated values.
     */
    public float x = 0;
    public float y = 0;

    public float scale = 1;

    public GameOverMessageObject(GL2GameSurfaceRenderer renderer, float posX, float posY){
        x = posX;
        y = posY;

        vertexBuffer = OpenGLUtils.createVertexBuffer(-56, -400, 72, 624);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void destroy(){

    }

    /**
     * The alpha uniform is not set here, so the quad uses whatever value the previous draw left.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
                renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
                renderer.m_fVPMatrix, 0);

        // scaleM post-multiplies, so the quad is scaled about its own origin before the
        // translation; the z scale of 0 flattens it.
        Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0.0f);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreen[12]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
}
