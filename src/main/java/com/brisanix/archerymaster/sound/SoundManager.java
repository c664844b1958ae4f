/*
 * Wraps a single SoundPool that allows five simultaneous streams. On Lollipop and later the pool
 * is built with game audio attributes; before that the older constructor is used. loadSounds
 * queues four raw resources and keeps their sample IDs in public fields, and the load-complete
 * listener counts successful loads down and flips the loading flags when the count hits zero.
 * playSound takes a sample ID, checks the saved sound setting on every call and returns a stream
 * ID, which is what pauseSound, resumeSound and stopSound pass on to the pool.
 */
package com.brisanix.archerymaster.sound;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.R;

public class SoundManager
{
	private SoundPool soundPool;

	private GL2GameSurfaceRenderer renderer;

    public int buttonSoundID;
    public int arrowShootSoundID;
    public int targetHitSoundID;
    public int gameOverSoundID;

	private int soundLoadCount = 0;

    /**
     * These are written from the load callback and polled by other code, so they are volatile to
     * keep writes visible across threads.
     */
    public volatile boolean isObjectSoundLoading         = false;
    public volatile boolean isObjectSoundLoadComplete    = false;

	public SoundManager( GL2GameSurfaceRenderer renderer )
	{
        this.renderer = renderer;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            createNewSoundPool();
        }
        else
        {
            createOldSoundPool();
        }
	}

    private void setSoundPoolLoadCompleteListener()
    {
        soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                // A non-zero status means the sample failed to load; it is logged and not counted,
                // so the count reaches zero only when all four samples load.
                if( status != 0 )
                {
                    Log.e( "SOUND LOAD", " Sound ID: " + sampleId + " Failed to load." );
                }
                else
                {
                    Log.i("SOUND LOAD", " Sound ID: " + sampleId + " loaded.");
                    --soundLoadCount;

                    if( soundLoadCount == 0 )
                    {
                        isObjectSoundLoading        = false;
                        isObjectSoundLoadComplete   = true;
                    }
                }
            }
        } );
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void createNewSoundPool()
	{
	    AudioAttributes attributes = new AudioAttributes.Builder()
	        .setUsage(AudioAttributes.USAGE_GAME)
	        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
	        .build();
	    
	    soundPool = new SoundPool.Builder()
	        .setAudioAttributes( attributes )
	        .setMaxStreams( 5 )
	        .build();

        this.setSoundPoolLoadCompleteListener();
	}
	
	@SuppressWarnings("deprecation")
	protected void createOldSoundPool()
	{
		soundPool = new SoundPool( 5, AudioManager.STREAM_MUSIC, 0 );

        this.setSoundPoolLoadCompleteListener();
	}

	public void loadSounds( int groupID )
	{
        // one pending load per sound below
        soundLoadCount = 4;
        // The flags are set before any load starts, so a completion callback never has its result
        // overwritten by these lines.
        isObjectSoundLoading        = true;
        isObjectSoundLoadComplete   = false;

        buttonSoundID           = soundPool.load(renderer.context, R.raw.button_sound, 1);
        arrowShootSoundID       = soundPool.load(renderer.context, R.raw.arrow_shoot, 1 );
        targetHitSoundID        = soundPool.load(renderer.context, R.raw.target_hit, 1 );
        gameOverSoundID         = soundPool.load(renderer.context, R.raw.game_over, 1);
    }

    public void unloadSounds( int groupID )
    {
        if( groupID == 0 )
        {
            soundPool.unload(buttonSoundID);
        }
    }

    public void pauseSound( int soundID )
    {
        // SoundPool pause, resume and stop act on stream IDs, so callers pass the value returned
        // by playSound, not a sample ID.
        soundPool.pause( soundID );
    }

    public void resumeSound( int soundID )
    {
        soundPool.resume( soundID );
    }

    public void stopSound( int soundID )
    {
        soundPool.stop( soundID );
    }

    public int playSound( int soundID, boolean loop, float volume )
    {
        return playSound( soundID, loop, volume, 0 );
    }

    public int playSound( int soundID, boolean loop, float volume, int priority )
    {
        int streamID = 0;

        // Volumes above 1.0 are capped; for example, 1.5 plays at 1.0 on both channels.
        if( volume > 1.0f )
            volume = 1.0f;

        // When sound is off nothing plays and 0 is returned, the same value SoundPool gives for a
        // failed play.
        if( renderer.dataSource.getIsObjectSoundOn() )
        {
            // A loop count of -1 repeats until stopped and 0 plays once; a rate of 1 is normal
            // speed.
            if (loop)
                streamID = soundPool.play(soundID, volume, volume, priority, -1, 1);
            else
                streamID = soundPool.play(soundID, volume, volume, priority, 0, 1);
        }

        return streamID;
    }
}
