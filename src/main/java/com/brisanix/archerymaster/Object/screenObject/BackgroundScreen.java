/*
 * Draws one textured quad at a position. The constructor sizes the quad from the given dimensions.
 * draw feeds the interleaved vertex buffer to the renderer's shader attributes, builds projection
 * × view × translation in the renderer's shared scratch matrices, binds the texture and draws two
 * triangles. Those shared arrays are overwritten on every draw, so no caller may rely on their
 * contents between objects.
 */
package com.brisanix.archerymaster.Object.screenObject;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BackgroundScreen
{
	public PointF position = new PointF();
	
	private int textureID;
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private float alpha = 1.0f;
    
    public BackgroundScreen(GL2GameSurfaceRenderer mainRenderer, PointF _position, PointF _dimen, int _textureID)
    {
    	textureID = _textureID;
    	position  = _position;
    	
    	// The quad starts one unit before the origin on both axes. With dimensions 800 by 480 it
    	// spans −1 to 799 horizontally and −1 to 479 vertically.
    	float left   = -1;
    	float top    = - 1;
    	float bottom = _dimen.y - 1;
    	float right  = _dimen.x - 1;
    	vertexBuffer = OpenGLUtils.createVertexBuffer(top,left,bottom, right);
    	drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }
    
    /**
     * Drops both buffers; draw must not be called afterwards, as it dereferences vertexBuffer.
     */
    public void destroy()
    {
    	vertexBuffer = null;
    	drawListBuffer = null;
    }
    
    public void draw(GL2GameSurfaceRenderer mainRenderer)
    {
		GLES20.glUniform1f(mainRenderer.iAlpha            , alpha );
    	// Each vertex is five floats (20 bytes): three position values then two texture
    	// coordinates. Position 0 therefore feeds iPosition and position 3 feeds iTexCoords, both
    	// with the same stride.
    	vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(
    			mainRenderer.iPosition                    , 
    			3                                         ,
    			GLES20.GL_FLOAT                           , 
    			false                                     ,
    			5  * 4                                    ,
    			vertexBuffer                                 );
    	
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(
    			mainRenderer.iTexCoords                   , 
    			2                                         ,
    			GLES20.GL_FLOAT                           , 
    			false                                     ,
    			5  * 4                                    ,
    			vertexBuffer
    			);
    	
    	Matrix.setIdentityM(mainRenderer.m_fIdentity, 0); 
    	Matrix.translateM(mainRenderer.m_fIdentity, 0 , -position.x, -position.y , 1);
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fViewMatrix, 0, mainRenderer.m_fIdentity, 0 );
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fProjMatrix, 0, mainRenderer.m_fVPMatrix , 0 );
    	GLES20.glUniformMatrix4fv(mainRenderer.iVPMatrix, 1, false, mainRenderer.m_fVPMatrix , 0 ); 
    	
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
    	GLES20.glUniform1i(mainRenderer.iTexLoc, 0);//baseTextureUnit

    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
}
