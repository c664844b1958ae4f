/*
 * Detects taps inside a rectangle without drawing anything. onTouchEvent latches isTouched when a
 * point lies strictly between position and position plus dimention, and update clears it.
 */
package com.brisanix.archerymaster.Object.screenObject;

import android.graphics.PointF;

public class InvisibleButton 
{
	private boolean isTouched = false;
	private PointF position;
	private PointF dimention;
	
	public InvisibleButton(PointF _position, PointF _dimention)
	{
		position = _position;
		dimention = _dimention;
	}
	
	public boolean getIsTouched()
	{
		return isTouched;
	}
	
	public void onTouchEvent(PointF p)
	{
		if(p.x > position.x && p.x < position.x + dimention.x)
		{
			if(p.y > position.y && p.y < position.y + dimention.y)
			{
				isTouched = true;
			}
		}
	}
	
	public void update()
	{
		isTouched = false;
	}
}
