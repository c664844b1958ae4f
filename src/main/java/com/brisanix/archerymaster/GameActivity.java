/*
 * Shows the OpenGL game view full screen and runs a banner ad and an interstitial ad around it.
 * onCreate finds the GameSurfaceView and hands any saved Bundle to its renderer. It then starts
 * loading both ads and registers a receiver for the "NetworkReceiverBroadcast" action, which
 * retries a failed interstitial and reloads the banner. The interstitial's state lives in the int
 * interstitial, and closing that ad notifies the renderer and starts the next load.
 * showHideAdView, showInterstitial, changeAdPosition and triggerInterstitialAdLoad post their work
 * through runOnUiThread, so they can be called from a thread other than the UI thread.
 */
package com.brisanix.archerymaster;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends Activity {

	private InterstitialAd mInterstitial;	//inter ads
	private int interstitial = 0;			//0=not loaded, 1=failed, 2=loaded
	private GameSurfaceView gameSurfaceView;
	public AssetManager assetManager;
	private AdView adView;					//banner ads
	/**
	 * Last visibility requested through showHideAdView. The banner listener reads it to put that
	 * state back after a new ad arrives.
	 */
	private boolean bannerAd = true;
	
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so broadcasts only reach it
	 * while the activity exists.
	 */
	NetworkReceiver broadcastReceiver = new NetworkReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	// The interstitial is reloaded only if its last load failed. The banner is always
	    	// reloaded.
	    	triggerInterstitialAdLoad();
	    	loadBannerAd();
	    }
	};
	
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	private void loadInterstitialAd() {
		// Resets the state to 0 before requesting, so isInterstitialAdLoaded returns false until
		// onAdLoaded sets 2.
		interstitial = 0;
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);
	}
 
	/**
	 * The banner's layout params are cast to FrameLayout.LayoutParams, so its parent must be a
	 * FrameLayout for this to work.
	 */
	public void changeAdPosition(final int gravity) {
	    runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
		        AdView banner = (AdView) findViewById(R.id.adView);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
				params.gravity = gravity;
				banner.setLayoutParams(params);
	        }
	    });
	}
	
	//isInteractive() needs API 21
	@TargetApi(21)
	protected boolean getIsScreenOnByNewMethod(PowerManager powerManager) {
		return powerManager.isInteractive();
	}
	
	@SuppressWarnings("deprecation")
	protected boolean getIsScreenOnByOldMethod(PowerManager powerManager){
		return powerManager.isScreenOn();
	}
	
	 //hide the nav buttons
	 public void hideNavigationButtons() {
    	// The immersive sticky flag needs API 19. Below that, nothing changes here and only the
    	// FLAG_FULLSCREEN set in onCreate applies.
    	if(Build.VERSION.SDK_INT >= 19){
		    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		    | View.SYSTEM_UI_FLAG_FULLSCREEN
		    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    	}
	 }
	 
	//are the interstitial ad loaded?
	public boolean isInterstitialAdLoaded() {
		return interstitial == 2;
	}
	
	//is the screen currently on?
	public boolean isScreenOn() {
		boolean isScreenOn = false;
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		// isInteractive exists from API 21, so older devices fall back to the deprecated
		// isScreenOn.
		if(Build.VERSION.SDK_INT >= 21){
			isScreenOn = getIsScreenOnByNewMethod(powerManager);			
		} else {
			isScreenOn = getIsScreenOnByOldMethod(powerManager);
		}
		
		return isScreenOn;
	}
    
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
	
    @Override
    public void onBackPressed() {                
		// Back is handed entirely to the renderer. super is not called, so the default behaviour
		// of finishing the activity does not run.
		GL2GameSurfaceRenderer gameSurfaceRenderer = gameSurfaceView.getRenderer();
		gameSurfaceRenderer.onBackPressed();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assetManager = getAssets();
		setContentView(R.layout.activity_game);
		hideNavigationButtons();
		
		gameSurfaceView = (GameSurfaceView) findViewById(R.id.gameScreen);
		// On recreation, the renderer gets the Bundle that fillBundle filled in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			GL2GameSurfaceRenderer gameSurfaceRenderer = gameSurfaceView.getRenderer();
			gameSurfaceRenderer.bundle = savedInstanceState;
		}

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				
				// Captures the wanted visibility first, because showHideAdView(false) overwrites
				// bannerAd. The lock keeps a show or hide from the game thread out of the middle.
				synchronized (GameActivity.this) {
					boolean bannerAdIsVisible = bannerAd;
					
					//hide first, then show again if the banner should be visible
					showHideAdView(false);
					if(bannerAdIsVisible){
						showHideAdView(true);
					}
				}
			}
		});
		// Called after the listener is set, so onAdLoaded can fire for this first request.
		loadBannerAd();

        //create interstitial ads
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		mInterstitial.setAdListener(new AdListener() {
			@Override
		    public void onAdFailedToLoad(int errorCode) {
              	// State 1 is the only state in which triggerInterstitialAdLoad retries.
              	interstitial = 1;
		    }
			@Override
			public void onAdClosed() {
				GL2GameSurfaceRenderer gameSurfaceRenderer = gameSurfaceView.getRenderer();
				gameSurfaceRenderer.onInterstitialAdClosed();
				// Starting a new request after each close lets another ad be ready for the next
				// showInterstitial.
				loadInterstitialAd();
			}
			@Override
			public void onAdLoaded() {
            	interstitial = 2;
			}
		});
		loadInterstitialAd();
		
        //broadcast receiver for internet
		registerReceiver(broadcastReceiver, new IntentFilter("NetworkReceiverBroadcast"));
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		//unregister network broadcast
		unregisterReceiver(broadcastReceiver);
		
		//destroy ads
		adView.destroy();
    }
	
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Before Eclair, the platform does not dispatch onBackPressed, so a first Back press is
        // routed to it here. Repeats and other keys go to super.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// GameSurfaceView overrides onPause to notify its renderer.
		gameSurfaceView.onPause();
		
		//pause banner ad
		adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called again on every resume so the bars are hidden once more after returning to the
		// app.
		hideNavigationButtons();
		gameSurfaceView.onResume();
		
		//resume banner ad
		adView.resume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		GL2GameSurfaceRenderer gameSurfaceRenderer = gameSurfaceView.getRenderer();
		// The renderer writes its state into the Bundle before super saves it.
		gameSurfaceRenderer.fillBundle(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Synchronized on the activity, the same lock the banner listener takes, so bannerAd and the
	 * posted change stay paired. GONE also frees the banner's layout space.
	 */
	public synchronized void showHideAdView(final boolean bannerAdIsVisible) {
		bannerAd = bannerAdIsVisible;
	    runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
		        AdView banner = (AdView) findViewById(R.id.adView);
		        if(bannerAdIsVisible)
		        	banner.setVisibility(View.VISIBLE);
		        else
		        	banner.setVisibility(View.GONE);
	        }
	    });
	}
	
	/**
	 * If no ad has loaded yet, nothing is shown. isLoaded is checked at the time the Runnable
	 * runs, not when this is called.
	 */
	public void showInterstitial() {
	    runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
	        	//show interstitial if loaded
				if (mInterstitial.isLoaded()) {
					mInterstitial.show();
				}
	        }
	    });
	}
	
	public void triggerInterstitialAdLoad() {
	    runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
	        	if (interstitial == 1)
	        		loadInterstitialAd();	//try to reload interstitial ads
	        }
	    });
	}
	
}
