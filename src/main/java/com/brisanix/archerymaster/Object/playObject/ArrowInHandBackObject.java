/*
 * Draws the strip behind the row of arrows in hand from three textured quads: a fixed left cap, a
 * stretched middle and a fixed right cap. The width never falls below 52 (30 + 22). The middle
 * quad spans width - 30 and is rebuilt when setWidth accepts a new value. draw fills the
 * renderer's shared model and view-projection matrices for each quad in turn and reuses one index
 * list for all three.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHandBackObject {
	
	
	private float width;
	public float x;
	public float y;
	private float alpha = 1;
	private FloatBuffer leftVertex, middleVertex, rightVertex; 
	private ShortBuffer drawListBuffer;
	
	public ArrowInHandBackObject(GL2GameSurfaceRenderer myRenderer, float x, float y, float width) {
		
		// Starts at the minimum and takes the argument only if it is larger. For example, 30 stays
		// 52, while 105 becomes 105.
		this.width = 30 + 22;
		
		this.x = x;
		this.y = y;
		if (width > this.width)
			this.width = width;
		
		createMiddleVertices();
		
		// With createVertexBuffer(top, left, bottom, right), the left cap spans -1 to 15 and the
		// right cap 0 to 16, both 32 tall.
		leftVertex = OpenGLUtils.createVertexBuffer(-1, -1, 31, 15);
		rightVertex = OpenGLUtils.createVertexBuffer(-1, 0, 31, 16);

	    drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	private void createMiddleVertices(){
		// For width 105, the middle spans 0 to 75, filling the gap between the caps.
		middleVertex = OpenGLUtils.createVertexBuffer(-1, 0, 31, this.width - 30);
	}
	
	public void draw(GL2GameSurfaceRenderer myRenderer) {
		
		GLES20.glUniform1f(myRenderer.iAlpha, alpha);
		
        //middle background for arrows
		middleVertex.position(0);
		// The stride is 20 bytes, five floats per vertex. Positions start at float 0 and texture
		// coordinates at float 3.
		GLES20.glVertexAttribPointer(myRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, middleVertex);
		
		middleVertex.position(3);
        GLES20.glVertexAttribPointer(myRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, middleVertex);
		
        // m_fIdentity is shared with other objects, so it has to be reset before each quad's model
        // transform.
        Matrix.setIdentityM(myRenderer.m_fIdentity, 0);
        // The middle starts 15 to the right of x, where the left cap ends. Offsets are negated
        // like the vertex edges. For width 52, the middle covers x+15 to x+37.
        Matrix.translateM(myRenderer.m_fIdentity, 0, -(x + 15), -y, 1f);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fViewMatrix, 0, myRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fProjMatrix, 0, myRenderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(myRenderer.iVPMatrix, 1, false, myRenderer.m_fVPMatrix, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, myRenderer.textureSource.playScreen[9]);
        GLES20.glUniform1i(myRenderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        
        //left background for arrows
        leftVertex.position(0);
        GLES20.glVertexAttribPointer(myRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, leftVertex);
		
        leftVertex.position(3);
        GLES20.glVertexAttribPointer(myRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, leftVertex);
		
        Matrix.setIdentityM(myRenderer.m_fIdentity, 0);
        Matrix.translateM(myRenderer.m_fIdentity, 0, -x, -y, 1f);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fViewMatrix, 0, myRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fProjMatrix, 0, myRenderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(myRenderer.iVPMatrix, 1, false, myRenderer.m_fVPMatrix, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, myRenderer.textureSource.playScreen[10]);
        GLES20.glUniform1i(myRenderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        
        //right background for arrows
        rightVertex.position(0);
        GLES20.glVertexAttribPointer(myRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, rightVertex);
		
        rightVertex.position(3);
        GLES20.glVertexAttribPointer(myRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, rightVertex);
		
        Matrix.setIdentityM(myRenderer.m_fIdentity, 0);
        // The right cap starts where the middle ends: for width 52, from x+37 to x+53.
        Matrix.translateM(myRenderer.m_fIdentity, 0, -(x + width - 15), -y, 1f);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fViewMatrix, 0, myRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(myRenderer.m_fVPMatrix, 0, myRenderer.m_fProjMatrix, 0, myRenderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(myRenderer.iVPMatrix, 1, false, myRenderer.m_fVPMatrix, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, myRenderer.textureSource.playScreen[11]);
        GLES20.glUniform1i(myRenderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}	
	
	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		// Values of 52 or less are ignored and the old width is kept. For example, the container's
		// 30 for zero arrows leaves the previous width.
		if (width > 30 + 22) {
			this.width = width;
			createMiddleVertices();
		}
	}

	public void destroy(){
	}

}
