/*
 * Shows a toggle that swaps between two textures. The constructor picks a quad size and hit area
 * from size and builds its own index buffer. onTouchEvent flips isOn and raises isStateChanged for
 * a point inside the hit area, draw binds the on or off texture to match, and update clears
 * isStateChanged. Callers read getIsOn and getIsStateChanged after touch handling and before
 * update.
 */
package com.brisanix.archerymaster.Object.screenObject;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OnOffButton
{
	private PointF position;
	private PointF dimention;
	private float alpha = 1.0f;
   
	private int onTextureID;
	private int offTextureID;
	private int[] itextIDs = new int[2];
    private boolean isOn = true;
    private boolean isStateChanged = false;
   
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    
    public OnOffButton(GL2GameSurfaceRenderer mainRenderer, int size, PointF _position, boolean _isOn, int _onTextureID, int _offTextureID)
	{
    	position = _position;
    	isOn = _isOn;
    	onTextureID = _onTextureID;
    	offTextureID = _offTextureID;
    	
    	// Only sizes 1 and 2 are handled. Size 1 gives a 64×64 quad and hit area; size 2 gives a
    	// 128×128 quad with a 76×76 hit area. Any other value leaves vertexBuffer and dimention
    	// null, so draw and onTouchEvent throw.
    	switch(size)
    	{
    	case 1 :
    		vertexBuffer = OpenGLUtils.createVertexBuffer(0,0,64,64 );
    		dimention  =new PointF(64,64);
    		break;
    	case 2 :
    		vertexBuffer = OpenGLUtils.createVertexBuffer(0,0,128,128 );
    		dimention = new PointF(76,76);
    		break;
    	}
    	
    	short drawOrder[] = {0,1,2,0,2,3}; //order to draw vertices
		// Uses two bytes per short in native order, as GL_UNSIGNED_SHORT indices need. Position is
		// reset to 0 after put so GL reads from the first index, drawing triangles 0-1-2 and
		// 0-2-3.
		ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length  * 2);
		dlb.order(ByteOrder.nativeOrder());
		drawListBuffer = dlb.asShortBuffer();
		drawListBuffer.put(drawOrder);
		drawListBuffer.position(0);
	}
    

	/**
	 * Nulls the buffers; draw must not be called afterwards.
	 */
	public void destroy()
	{
		GLES20.glDeleteTextures(2, itextIDs , 0);
		vertexBuffer = null;
		drawListBuffer = null;
	}
	
    public void draw(GL2GameSurfaceRenderer mainRenderer)
    {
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
    	
    	Matrix.translateM(mainRenderer.m_fIdentity, 0 , -position.x, -position.y, 1);
    	
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fViewMatrix, 0, mainRenderer.m_fIdentity, 0 );
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fProjMatrix, 0, mainRenderer.m_fVPMatrix , 0 );
    	GLES20.glUniformMatrix4fv(mainRenderer.iVPMatrix, 1, false, mainRenderer.m_fVPMatrix , 0 ); 
    	
    	// Blending is enabled and unit 0 made active before binding, matching the sampler value 0
    	// set below.
    	GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if(isOn)
        {
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , onTextureID);
        }
        else
        {
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , offTextureID);
        }
    	
    	GLES20.glUniform1i(mainRenderer.iTexLoc, 0);//baseTextureUnit

    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
    
    public boolean getIsOn()
    {
    	return isOn;
    }
    public boolean getIsStateChanged()
    {
    	return isStateChanged;
    }
    
    public void onTouchEvent(PointF p)
    {
    	// There is no action filter: each in-bounds call flips the state. Two such calls before
    	// update return isOn to its old value while isStateChanged stays true.
    	if(p.x > position.x && p.x < position.x + dimention.x)
		{
    		if(p.y > position.y && p.y < position.y + dimention.y)
			{
    			isOn = !isOn;
    			isStateChanged = true;
			}
		}
    }
    
    public void update()
    {
    	isStateChanged = false;
    }
}
