/*
 * Keeps a row of arrow icons and the strip behind them. The row grows right from x when align is 0
 * and left from x otherwise. Arrow i sits 22 + 25·i from x and 3 below y, and the strip is 30 +
 * 25·n wide for n arrows. Only the arrow count is saved, under "arrowCount". The Bundle
 * constructor rebuilds the row from that count.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.os.Bundle;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;

import java.util.ArrayList;

public class ArrowInHandContainerObject {
	
	private ArrowInHandBackObject back;
	private ArrayList<ArrowInHandObject> arrowsInHand;
	private GL2GameSurfaceRenderer renderer;
	public float x;
	public float y;
	private int align;
	
	public ArrowInHandContainerObject(GL2GameSurfaceRenderer myRenderer ,float x, float y, int align, Bundle savedInstanceState) {
		
		arrowsInHand = new ArrayList<ArrowInHandObject>();
		// Bundle.getInt returns 0 for a missing key, which gives an empty row.
		init(myRenderer, x, y, align, savedInstanceState.getInt("arrowCount"));
	}
	
	public ArrowInHandContainerObject(GL2GameSurfaceRenderer myRenderer, float x, float y, int align, int arrowCount) {
		
		arrowsInHand = new ArrayList<ArrowInHandObject>();
		init(myRenderer, x, y, align, arrowCount);
	}

	public void addItems(int num) {	//add items
		int originalSize = arrowsInHand.size();
		
		// Indices continue from the current size. For example, with size 2 and num 3, arrows 2, 3
		// and 4 go to x+72, x+97 and x+122 when align is 0.
		for (int i = arrowsInHand.size(); i < originalSize + num; i++){
			if (align == 0)
				arrowsInHand.add(new ArrowInHandObject(renderer, this.x + (30 - 8 + 25 * i), this.y + 3));
			else
				arrowsInHand.add(new ArrowInHandObject(renderer, this.x - (30 - 8 + 25 * i), this.y + 3));
			
			// Runs once per added arrow. Only the last call decides the final width.
			updateBackWidthAndPosition();
		}
	}
	
	public void destroy() {
		back.destroy();
		while (arrowsInHand.size() > 0){
			arrowsInHand.get(0).destroy();
			arrowsInHand.remove(0);
		}
	}
	
	/**
	 * The strip is drawn first so the arrows cover it. It is skipped when the row is empty, since
	 * setWidth would keep the old width.
	 */
	public void draw(GL2GameSurfaceRenderer myRenderer) {
		//draw on back object for the entire length
		if(arrowsInHand.size() > 0)
			back.draw(myRenderer);
			
		//object itself
		for ( int i = 0; i < arrowsInHand.size(); i++){
			arrowsInHand.get(i).draw(myRenderer);
		}
	}
	
	public Bundle getDataBundle(){	//get back a bundle to save game in
		Bundle bundle = new Bundle();
		bundle.putInt("arrowCount", arrowsInHand.size());
		return bundle;
	}
	
	public int getItemLength() {
		return arrowsInHand.size();
	}
	
	public void init(GL2GameSurfaceRenderer myRenderer, float x, float y, int align, int arrowCount){
		//arrow and back stuff
		this.x = x;
		this.y = y;
		this.align = align;
		// For 3 arrows this is 105. A left-growing row starts the strip at x - 105, so its right
		// end is at x.
		float toAdd = 30 + (arrowCount)*25;
		
		if (align == 0)
			back = new ArrowInHandBackObject(myRenderer, x, y, toAdd);
		else
			back = new ArrowInHandBackObject(myRenderer, x - toAdd, y, toAdd);
		
		for (int i = 0; i < arrowCount; i++){
			if (align == 0)
				arrowsInHand.add(new ArrowInHandObject(myRenderer, 30 - 8 + 25 * i + x, 3 + y));
			else
				arrowsInHand.add(new ArrowInHandObject(myRenderer, x - (30 - 8 + 25 * i), 3 + y));
		}
	}
	
	public void removeItem(){
		if(arrowsInHand.size() > 0){
			// Removes the most recently added arrow, the one farthest from x.
			arrowsInHand.remove(arrowsInHand.size() - 1); //remove last item
			updateBackWidthAndPosition();
		}
	}
	
 	public void update() {
 	}
 	
 	private void updateBackWidthAndPosition() {
		// When align is 0, back.x stays at x and the strip only grows to the right.
		back.setWidth(30 + (arrowsInHand.size()*25));
		
		// Uses the width the strip actually kept, so the right edge stays at x even when setWidth
		// ignored the value.
		if (align == 1)
			back.x = this.x - back.getWidth();		
	}
}
