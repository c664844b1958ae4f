/*
 * Shows a textured button and reports a release inside its hit area. The quad's corners come from
 * textureRect and the hit area from touchRect, offset by x and y. draw renders the quad with the
 * current alpha, onTouchEvent latches isTouched on ACTION_UP inside the area, and update clears
 * the latch. Callers therefore read getIsTouched after feeding touch events and before calling
 * update.
 */
package com.brisanix.archerymaster.Object.screenObject;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class InnockButton 
{
	public float x = 0;
	public float y = 0;
	private RectF touchRect;
	private RectF textureRect;
	private int    texture;
	private boolean isTouched = false;
	
	private float alpha = 1.0f;
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
	
	public InnockButton(GL2GameSurfaceRenderer mainRenderer, float _x, float _y, int _texture, RectF _touchRect, RectF _textureRect)
	{
		x = _x;
		y = _y;
		touchRect = _touchRect;
		textureRect = _textureRect;
		texture = _texture;
		
		vertexBuffer = OpenGLUtils.createVertexBuffer(_textureRect.top,_textureRect.left , _textureRect.bottom, _textureRect.right );
    	drawListBuffer = OpenGLUtils.createDrawListBuffer();
    	
    	// init runs last in the constructor, after both buffers exist; its body is empty.
    	init(mainRenderer);
	}
	
	public void init(GL2GameSurfaceRenderer mainRenderer)
	{
	}
	
	public void draw(GL2GameSurfaceRenderer mainRenderer)
    {
		
		// Alpha set through setAlpha reaches the shader only here, on the next draw.
		GLES20.glUniform1f(mainRenderer.iAlpha            , alpha);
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
    	
    	// The model matrix is just a translation by the negated x and y with z 1. It is then
    	// combined as projection × view × model in the renderer's shared arrays.
    	Matrix.translateM(mainRenderer.m_fIdentity, 0 , -x, -y, 1);
    	
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fViewMatrix, 0, mainRenderer.m_fIdentity, 0 );
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fProjMatrix, 0, mainRenderer.m_fVPMatrix , 0 );
    	GLES20.glUniformMatrix4fv(mainRenderer.iVPMatrix, 1, false, mainRenderer.m_fVPMatrix , 0 ); 
    	
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    	GLES20.glUniform1i(mainRenderer.iTexLoc, 0);//baseTextureUnit

    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

    }
	
	public Bundle getDataBundle()
	{
		// Returns a new, empty Bundle on every call.
		return new Bundle();
	}
	
	public boolean getIsTouched()
	{
		return isTouched;
	}
	
	public void onTouchEvent(int action, PointF p)
	{
		switch(action)
		{
		// Only ACTION_UP counts; presses and moves are ignored. A release outside leaves an
		// earlier latch in place.
		case MotionEvent.ACTION_UP:
			// Bounds are strict and relative to x and y. With x 100 and touchRect left 0, right
			// 64, only p.x between 100 and 164 exclusive hits, so a point exactly on an edge
			// misses.
			if(p.x > x + touchRect.left && p.x < x + touchRect.right)
			{
				if(p.y > y + touchRect.top && p.y < y + touchRect.bottom)
				{
					isTouched = true;
				}
			}
			break;
		}
	}
	
	public void setAlpha(float _alpha)
	{
		alpha = _alpha;
	}
	
	public void update()
	{
		isTouched = false;
	}
}
