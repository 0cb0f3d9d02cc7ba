/*
 * Plays a single looping background track through Android's MediaPlayer, with volume taken from
 * the music stream level. playBgSound always releases any earlier player first, pause and resume
 * act only on a player that exists, and an error stops and releases it.
 */
package com.bn.gogogo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener
{
	private MediaPlayer bgPlayer;
	/**
	 * Divisor for the volume: 1 plays at the stream level, 2 at half of it.
	 */
	protected float mBgScanf=1;
    private Context context;

    public MusicPlayer(Context mainActivity)
    {        
        this.context = mainActivity;
    }
	@Override
	public void onCompletion(MediaPlayer mp) 
	{		
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Returning false means MediaPlayer also calls the completion listener, which does nothing
		// here.
		this.stopBgSound();
		return false;
	}
    public void playBgSound(int ResId)
    {
        // The old player is released before the new one is made, so only one track plays and its
        // resources are freed.
        stopBgSound();
        try
        {
            bgPlayer = MediaPlayer.create(context, ResId);
            bgPlayer.setOnCompletionListener(this);
            bgPlayer.setOnErrorListener(this);
            bgPlayer.setLooping(true);
            bgPlayer.start();
            AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            float temp=am.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume follows the current music stream volume, as a fraction of its maximum, divided
            // by mBgScanf, and resume applies it again.
            bgPlayer.setVolume(temp/mBgScanf, temp/mBgScanf);
        } 
        catch (IllegalStateException e)
        {
            // Only IllegalStateException is caught; any other exception goes to the caller.
            e.printStackTrace();
        }
    }

    public void stopBgSound()
    {
        // After this, bgPlayer is null, so pause and resume do nothing until playBgSound runs
        // again.
        if(bgPlayer!=null)
        {
            if(bgPlayer.isPlaying()){bgPlayer.stop();}
            bgPlayer.release();            
            bgPlayer=null;
        }
    }
    public void pause()
    {
    	if(bgPlayer!=null&&bgPlayer.isPlaying())
    	{
    		bgPlayer.pause();
    	}
    }
    public void resume()
    {
    	// Restarts only a paused player, and sets the volume again so a change made while paused
    	// applies; a stream level of 6 out of 15 with mBgScanf 1 gives 0.4.
    	if(bgPlayer!=null&&!bgPlayer.isPlaying())
    	{
            bgPlayer.start();
            AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            float temp=am.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            bgPlayer.setVolume(temp/mBgScanf, temp/mBgScanf);
    	}
    }
}
