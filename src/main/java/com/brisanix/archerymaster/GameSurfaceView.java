/*
 * Provides an OpenGL ES 2.0 surface that creates the game renderer and forwards pause, resume and
 * touch events to it. Every constructor runs init. If the device's GL ES version is below 2.0,
 * init finishes the hosting activity before any renderer is created.
 */
package com.brisanix.archerymaster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView {

    private GL2GameSurfaceRenderer renderer;
    public GameSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	/**
	 * defStyleAttr is dropped because GLSurfaceView has only one- and two-argument constructors.
	 */
	public GameSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        
    	final ActivityManager activityManager =
		        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo =
		        activityManager.getDeviceConfigurationInfo();

		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 stands for 2.0.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
		
        if (!supportsEs2) {
        	((Activity)context).finish();
        	return;
        }
        
        // The client version has to be set before setRenderer for an ES 2.0 context to be made.
        this.setEGLContextClientVersion(2);
        // Set the Renderer for drawing on the GLSurfaceView
        renderer = new GL2GameSurfaceRenderer(context);
        setRenderer(renderer);
    }
    
    public GL2GameSurfaceRenderer getRenderer () {
    	return renderer;
    }
    
    /**
     * Only the renderer is told about the pause. super.onPause is not called here.
     */
    @Override
    public void onPause() {
    	renderer.onSurfacePaused();
    }
    
    @Override
    public void onResume() {
    	renderer.onSurfaceResumed();
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
    	//send input to the controller
		renderer.onTouchEvent(event);
        // Returning true consumes every event, so the rest of each gesture keeps arriving here.
        return true;
    }
    
}
