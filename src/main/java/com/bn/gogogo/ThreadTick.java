package com.bn.gogogo;

/**
 * The tick thread: while a race runs (loaded, started by the countdown, not paused here nor in
 * DataManager) it ticks every car under Const.lock once per TICK_TIME ms, catching up missed
 * ticks from Car.lastTime so the rate stays steady.
 */
public class ThreadTick extends Thread
{
	/**
	 * About 15.3 ticks a second, the rate Car.setCarAcc converts acceleration times with.
	 */
	protected static final long TICK_TIME = 65;
	
	protected GameView mGame;
	protected volatile boolean mbOpen = true;
	protected volatile boolean mbPause = false;
	
	public ThreadTick(GameView game)
	{
		mGame = game;
	}
	
	public void pause(boolean bPause)
	{
		mbPause = bPause;
	}
	
	public void closeThread()
	{
		mbOpen = false;
	}
	
	@Override
	public void run()
	{
		while(mbOpen)
		{
			synchronized(Const.lock)
			{
				if(!mGame.mbLoadingRes && !mbPause
						&& DataManager.getInstance().getGameStartState()
						&& !DataManager.getInstance().getGamePauseState())
				{
					long now = System.currentTimeMillis();
					if(Car.lastTime == 0)
					{
						Car.lastTime = now;
					}
					while(now - Car.lastTime >= TICK_TIME)
					{
						Car.tickAllCarAi();
						Car.synInAllCarAi();
						Car.lastTime += TICK_TIME;
					}
				}
				else
				{
					// Time spent stopped is not made up afterwards.
					Car.lastTime = 0;
				}
			}
			try
			{
				Thread.sleep(5);
			}
			catch(InterruptedException e)
			{
			}
		}
	}
}
