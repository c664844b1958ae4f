/*
 * Draws a spinning 64×64 progress icon with the renderer's progressPopup texture. update advances
 * the angle by 10 degrees per call. draw renders the quad translated by the negated position and
 * rotated by that angle, so the spin speed depends on how often update runs.
 */
package com.brisanix.archerymaster.Object.screenObject;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ProgressAnimation
{
	public PointF position = new PointF();
	
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    
    private float angleInDegree = 0;
    
    public ProgressAnimation(GL2GameSurfaceRenderer mainRenderer, PointF _position)
    {
    	position  = _position;
    	// The quad spans −32 to 32 on both axes, centred on the origin, so the rotation turns it
    	// about its own centre.
    	int left   = -32;
    	int top    = - 32;
    	int bottom = 32;
    	int right  = 32;
    	vertexBuffer = OpenGLUtils.createVertexBuffer(top,left,bottom, right);
    	drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }
    
    public void destroy()
    {
    	vertexBuffer = null;
    	drawListBuffer = null;
    }
    
    public void draw(GL2GameSurfaceRenderer mainRenderer)
    {
    	// No alpha uniform is set, so the previous object's iAlpha value applies.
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
    	
    	// The rotation is multiplied after the translation, so it applies to the vertices first,
    	// before they are moved.
    	Matrix.rotateM(mainRenderer.m_fIdentity, 0 ,angleInDegree, 0, 0, 1);
    	
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fViewMatrix, 0, mainRenderer.m_fIdentity, 0 );
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fProjMatrix, 0, mainRenderer.m_fVPMatrix , 0 );
    	GLES20.glUniformMatrix4fv(mainRenderer.iVPMatrix, 1, false, mainRenderer.m_fVPMatrix , 0 ); 
    	
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainRenderer.textureSource.progressPopup[0]);
    	GLES20.glUniform1i(mainRenderer.iTexLoc, 0);//baseTextureUnit

    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
    
    public void update()
    {
    	// The angle is never wrapped: 36 calls make one full turn, and the value keeps growing.
    	angleInDegree += 10;
    }
}
