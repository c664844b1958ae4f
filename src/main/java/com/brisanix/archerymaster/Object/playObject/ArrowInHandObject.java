/*
 * Draws one arrow icon as a 32 by 32 quad centred on (x, y), using texture playScreen[8]. Each
 * draw sets alpha and the attribute pointers, builds the model and view-projection matrices in the
 * renderer's shared arrays, then draws two triangles.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHandObject {
	
	public float x;
	public float y;
	private float alpha = 1;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;	
	
	//constructor
	public ArrowInHandObject(GL2GameSurfaceRenderer myRenderer, float x, float y) {
		this.x = x;
		this.y = y;
		
		// Edges of -16 and 16 give a 32-unit square centred on the position.
		vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void draw(GL2GameSurfaceRenderer myRenderer) {
		
		//load alpha into the shader once
		GLES20.glUniform1f(myRenderer.iAlpha, alpha);
		
        vertexBuffer.position(0);	//xyz
		GLES20.glVertexAttribPointer(myRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		// Texture coordinates start at float 3 of each 20-byte vertex.
		vertexBuffer.position(3);	//uv
        GLES20.glVertexAttribPointer(myRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

        //reset model matrix
        Matrix.setIdentityM(myRenderer.m_fIdentity, 0);
        
        //translate to objects location and multiply matrix to make it appear in our view
        Matrix.translateM(myRenderer.m_fIdentity, 0, -x, -y, 1f);
        // Builds Proj × View × Model in two steps into m_fVPMatrix. The order matters because
        // matrix products do not commute.
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fViewMatrix, 0, myRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fProjMatrix, 0, myRenderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(myRenderer.iVPMatrix, 1, false, myRenderer.m_fVPMatrix, 0);

        //draw a texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, myRenderer.textureSource.playScreen[8]);
        // Points the sampler at texture unit 0.
        GLES20.glUniform1i(myRenderer.iTexLoc, 0);
        
        // Six indices draw the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	/**
	 * Releases nothing, because draw uses only shared textures and its own Java buffers.
	 */
	public void destroy(){
	}

}
