/*
 * Missile built on Car that lasts 200 update calls and then removes itself by id; until then it
 * turns to the track angle at its current index. newRocker sets one up at the firing car's
 * position with a starting speed, limits, missile and AI flags, and the launcher's id.
 */
package com.bn.gogogo;

public class Rocker extends Car 
{
	 
	protected int miShowTimes=0;
	public Rocker(GameView gv,String sModelName,int iTexId) 
	{
		super(gv,sModelName,iTexId);
	}
	@Override
	public void update()
	{
		miShowTimes++;
		
		// Lifetime is counted in update calls, not in time.
		if(miShowTimes>=200){
			Car.removeRockerById(this.miCarId);
		}else{
			this.mAngle=mTrack.mAngle[this.mPos];
		}			
	}
	
	protected int miLauncherId;
	public void setLauncherId(int iLauncherId)
	{
		this.miLauncherId=iLauncherId;
	}
	public int getLaucherId(){
		return this.miLauncherId;
	}
	public static void newRocker(float myCarX,float myCarZ,
			Track busyRoad,GameView gv,int iTexId,float begainV,int iPos,float angle,int iLauncherId)
	{
		Rocker carTem=new Rocker(gv,"daodan.obj",iTexId);
		carTem.setTrack(busyRoad);
		carTem.mZ=myCarZ;
		carTem.mX=myCarX;
		carTem.mAngle=angle;
		// The camera angles start at the heading so the missile does not begin turned.
		carTem.mTmpAngleCamera=carTem.mAngleCamera=carTem.mAngle;
		carTem.mV=begainV;
		carTem.mMaxV=40;
		carTem.mAcc=5;
		carTem.mbIsDaoDan=true;
		carTem.mbIsAi=true;
		carTem.mPos=iPos;
		carTem.setLauncherId(iLauncherId);
	}

}
