/*
 * Renders a multi-line message into an offscreen 512×256 bitmap with Canvas, uploads it once as a
 * texture and draws that texture on a quad. The constructor does all the text layout and then
 * calls loadTexture. destroy deletes the texture and recycles the bitmap, after which draw must
 * not run.
 */
package com.brisanix.archerymaster.Object.screenObject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MessageTextScreen 
{
	public float x = 0;
	public float y = 0;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private Bitmap textureBitmap;
	private Canvas bmpCanvas;
	private Paint txtPaint;
	private int[] itextIDs = new int[1];
	
	public MessageTextScreen(GL2GameSurfaceRenderer mainRenderer, float _x, float _y, String _text)
	{

		x = _x;
		y = _y;
		
		// The quad is 512 wide and 256 high, the same size as the bitmap.
		vertexBuffer = OpenGLUtils.createVertexBuffer(0,0,256,512 );
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		txtPaint.setTextSize(32.0f);
		txtPaint.setAntiAlias(true);
		txtPaint.setColor(Color.parseColor("#FFFFFF"));
		
		textureBitmap = Bitmap.createBitmap(512,256,Bitmap.Config.ARGB_8888);
		// The bitmap starts fully transparent so only the glyphs show.
		textureBitmap.eraseColor(0x00000000);
		bmpCanvas = new Canvas();
		bmpCanvas.setBitmap(textureBitmap);
		Rect bound = new Rect();
		
		// split drops trailing empty strings. A text made only of line breaks yields an empty
		// array, so parseText[0] throws, while an empty text yields one empty line.
		String[] parseText = _text.split("\n");
		txtPaint.getTextBounds(parseText[0], 0, parseText[0].length(), bound);
		float lineHeight = bound.height();
		// Line height comes from the first line's bounds only. With height 24 and three lines, the
		// block is 24×3 + 2×5 = 82 pixels.
		float heightTotal = bound.height() * parseText.length + (parseText.length - 1) * 5.0f;
		
		
		for(int i = 0 ; i < parseText.length; i++)
		{
			txtPaint.getTextBounds(parseText[i], 0, parseText[i].length(), bound);
			// Centres each line within a 400-pixel span. The subtraction and halving happen in
			// integers, so a width of 201 gives (400 − 201) / 2 = 99.
			float textX = (400 - bound.width()) / 2;
			// Centres the block about y 100. For the 82-pixel block, baselines fall at 100 − 41 +
			// 24 = 83, then 112 and 141.
			float textY = 100 - heightTotal / 2.0f + lineHeight + i * (lineHeight + 5);
			Log.d("MessageTextScreen", "textY" + textY);
			bmpCanvas.drawText(parseText[i], textX, textY, txtPaint);
		}
		loadTexture(mainRenderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer mainRenderer)
	{
		// The returned id is the one draw binds and destroy deletes.
		itextIDs[0] = OpenGLUtils.LoadTexture(textureBitmap, false);
	}
	
	
	public void destroy()
	{
		GLES20.glDeleteTextures(1,itextIDs,0);
		itextIDs = null;
		textureBitmap.recycle();
		vertexBuffer = null;
		drawListBuffer = null;
	}
	
	public void draw(GL2GameSurfaceRenderer mainRenderer)
	{
		
    	// No alpha uniform is set here, so the text draws with whatever iAlpha value the previous
    	// object left.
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
    	
    	Matrix.translateM(mainRenderer.m_fIdentity, 0 , -x, -y, 1);
    	
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fViewMatrix, 0, mainRenderer.m_fIdentity, 0 );
    	Matrix.multiplyMM(mainRenderer.m_fVPMatrix, 0 , mainRenderer.m_fProjMatrix, 0, mainRenderer.m_fVPMatrix , 0 );
    	GLES20.glUniformMatrix4fv(mainRenderer.iVPMatrix, 1, false, mainRenderer.m_fVPMatrix , 0 ); 
    	
    	
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
    	GLES20.glUniform1i(mainRenderer.iTexLoc, 0);//baseTextureUnit

    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
}
