/*
 * Base activity that keeps the screen on and shares one static MusicPlayer across activities.
 * Music follows the lifecycle: it resumes or pauses on onResume according to the background-sound
 * setting, and pauses on screen-off and on onUserLeaveHint. Two receivers are registered in
 * onResume and removed in onPause, PayCenter is told of each resume and pause, and subclasses
 * override refreshUi to handle the refresh broadcast.
 */
package com.bn.gogogo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import java.util.List;

public class MyActivity extends Activity 
{
	public static MusicPlayer musicPlayer;
	protected Animation mAlphaAnimation;
	protected PopupWindow mNewGuideDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fades from opaque to clear over 600 ms and back forever, giving a steady blink to any
        // view that starts it.
        this.mAlphaAnimation=new AlphaAnimation(1.0f,0.0f);
        this.mAlphaAnimation.setDuration(600);
        this.mAlphaAnimation.setInterpolator(new LinearInterpolator());
        this.mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        this.mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        
	    LayoutInflater inflater =LayoutInflater.from(this);	 
	    View myView = inflater.inflate(R.layout.dlg_new_guide, null);	    
	    // The popup takes focus but ignores touches.
	    this.mNewGuideDlg= new PopupWindow(myView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,true);
	    
	    this.mNewGuideDlg.setTouchable(false);
   
        // Built once per process; the UI track is started and paused at once so that onResume can
        // resume it if the setting allows.
        if(MyActivity.musicPlayer==null)
        {
        	MyActivity.musicPlayer=new MusicPlayer(this.getApplicationContext());
        	MyActivity.musicPlayer.playBgSound(R.raw.ui);
        	MyActivity.musicPlayer.pause();        	
        }

    }
    protected BroadcastReceiver dynamicReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action string must match the one added to the filter in onResume.
            if(intent.getAction().equals("com.bn.gogogo.refreshUi"))
            {
            	refreshUi();
            }
        }
     };
     /**
      * Empty hook for subclasses, run on each refresh broadcast.
      */
     protected void refreshUi()
     {
     }
    protected void onResume()
    {
    	super.onResume();
    	DataManager.setCurrentActivity(this);
    	
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.bn.gogogo.refreshUi");
        // These registrations pair with the unregisterReceiver calls in onPause; unregistering a
        // receiver that is not registered throws IllegalArgumentException, so the two must stay
        // balanced.
        registerReceiver(dynamicReceiver, dynamic_filter);    	
    	
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);

        // Checked on every return to the activity, so a setting changed elsewhere takes effect
        // here.
        if (DataManager.getInstance().mbBackgroundSound)
        {
        	
        	MyActivity.musicPlayer.resume();
		}
        else
        {
        	MyActivity.musicPlayer.pause();
		}
        PayCenter.getInstance().onGameResume(this);
    }
    protected void onPause() 
    {  
    	super.onPause();
    	unregisterReceiver(dynamicReceiver);
        unregisterReceiver(receiver);
        
        PayCenter.getInstance().onGamePause(this);
    }
    @Override  
    protected void onStop()
    {
    	super.onStop();
    }
    @Override
    protected void onUserLeaveHint()
    {
    	super.onUserLeaveHint();
    	// Runs when the user leaves through Home or a similar action, pausing the music at once.
    	MyActivity.musicPlayer.pause();
    }
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    { 
        @Override
        public void onReceive(Context context, Intent intent) 
        {
	    	// Screen off only pauses; onResume starts the music again if the setting allows.
	    	MyActivity.musicPlayer.pause();
        }         
    };
    @Override
    protected void onDestroy()
    { 
    	super.onDestroy();
    	// A popup still showing is dismissed so it does not outlive the activity's window.
    	if(this.mNewGuideDlg.isShowing())
    	{
    		this.mNewGuideDlg.dismiss();
    	}
    }    
    public boolean isAppOnForeground() 
    { 
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
		String packageName = getApplicationContext().getPackageName(); 
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null) 
		{ 
			return false; 
		} 
		 
		for (ActivityManager.RunningAppProcessInfo appProcess: appProcesses) 
		{ 
			// True only when a process with this package's name has foreground importance.
			if (appProcess.processName.equals(packageName) && appProcess.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
			{ 
			    return true; 
			} 
		} 
	    return false; 
    }
}
