package com.bn.gogogo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.gamesdk.GameSDKInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;
import net.frederico.showtipsview.ShowTipsViewInterface;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements PayCenter.iPayOk, ShowTipsViewInterface {
	private static Activity sCurrentActivity = null;

	public static final Byte GAME_TYPE_CLASSIC = 1;
	public static final Byte GAME_TYPE_GOLD = 3;

	// 最近的一次大礼包购买时间
	public long mlLastBuyBigLbTime;

	// 新手引导的进度与标志
	public int miNewGuideIndex = 1;
	public int miNewGuideIndexWay2 = 1;
	public boolean mbShowChangeCarNewGuide = false;
	public boolean mbShowShopNewGuide = false;

	// 当前游戏模式：经典或金币
	public Byte mbCurrentGameType = GAME_TYPE_CLASSIC;

	private boolean mbShowAbContent = true;
    HttpClient httpClient = new DefaultHttpClient();// 创建HttpClient对象

    public String payTypes;

	public String selectABMode = "a";
	public int isAutoClick;
	public String ncid;
	public String chargestr;
	public int operPayType;

	public RankInfo[] mRankInfos;
	public String mUid;

	private ShowTipsView mShowtips = null;
	public boolean mbShowGameNewGuide = false;
	public boolean mbShowAddTimeGuide = false;

	// 大礼包剩余时间（秒），一小时后归零
	public long getBigLiBaoLeftTime() {
		// Seconds left in the one-hour window since the last big-pack purchase, floored at 0.
		// Bought 1000 s ago gives 3600 - 1000 = 2600. A purchase time of 0 gives 0.
		long lRet = 3600 - (System.currentTimeMillis() - mlLastBuyBigLbTime) / 1000;
		if (lRet < 0) {
			lRet = 0;
		}
		return lRet;
	}

	// 游戏ID + 渠道ID + 版本号 + 两位随机数
	private String genGameOrderId() {
		Random ranGen = new Random();
		ranGen.setSeed(System.currentTimeMillis());
		// nextInt(99) yields 0..98, so the suffix is at most two digits. The loop left-pads single
		// digits, for example "7" becomes "07".
		String randstr = Integer.toString(ranGen.nextInt(99));
		int iNeedLen = 2;
		if (randstr.length() < iNeedLen) {
			int len = randstr.length();
			for (int i = 1; i <= iNeedLen - len; i++) {
				randstr = "0" + randstr;
			}
		}
		// Dots are dropped from the version, so "1.2.0" contributes "120". The whole id is
		// lower-cased.
		return (String.valueOf(Const.gameId) + Const.channelId
				+ Const.gameVersion.replace(".", "") + randstr).toLowerCase();
	}

	public boolean getIsDlgA() {
		return selectABMode.equals("a");
	}

	public boolean getIsDlgAcontent() {
		return mbShowAbContent;
	}
	
	public static class ViewHolder{
		public TextView name;
		public TextView rank;
		public TextView jiFen;
	}

	
	public static class RackListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
	    public RackListAdapter(Context context){
	        this.mInflater = LayoutInflater.from(context);
	    }
	 
	    @Override
	    public int getCount() {
	    	// mRankInfos must be assigned before this adapter is attached to a list.
	    	return DataManager.getInstance().mRankInfos.length;
	    }

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;  
			
			if (convertView == null) {
	        	
	            holder=new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.item_rank, null);
	           
	            holder.name = (TextView) convertView.findViewById(R.id.name);
	            holder.rank = (TextView) convertView.findViewById(R.id.rank);
	            holder.jiFen = (TextView) convertView.findViewById(R.id.jiFen);
	            convertView.setTag(holder);
	            
	            // Padding is set only when a row is first inflated. Recycled rows keep it.
	            convertView.setPadding(0, 0, 0, 20);
	            
	        }else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }  

			
			RankInfo rankInfo = DataManager.getInstance().mRankInfos[position];
			// A null entry leaves the recycled row's previous text and colours in place.
			if(rankInfo!=null){
				holder.name.setText(rankInfo.name);
				holder.rank.setText("第"+rankInfo.rank+"名");
				holder.jiFen.setText(addComma(""+rankInfo.jiFen));
				// 自己的排名用绿色显示
				if(rankInfo.uid!=null&&rankInfo.uid.endsWith(DataManager.getInstance().mUid)){
					holder.name.setTextColor(Color.parseColor("#00ee00"));
					holder.rank.setTextColor(Color.parseColor("#00ee00"));
					holder.jiFen.setTextColor(Color.parseColor("#00ee00"));
				}else{
					holder.name.setTextColor(Color.parseColor("#FFD46E"));
					holder.rank.setTextColor(Color.parseColor("#ffffff"));
					holder.jiFen.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			
			return convertView;
		}

	}

	public void getPayRulues() {
		String gameOrderId = genGameOrderId();
		GameSDKInterface.getGamePayRules(sCurrentActivity, gameOrderId,
				new GameSDKInterface.GetGamePayRulesCallback() {

					@Override
					public void onResult(int resultCode, String rules) {
						if (resultCode == 0) {
							try {
								
								// getJSONArray throws if "paytypes" is missing, and the remaining
								// fields are then left unchanged. The optString and optInt calls
								// fall back to "" and 0.
								JSONObject jObject = new JSONObject(rules);
								payTypes = jObject.getJSONArray("paytypes").toString();
								selectABMode = jObject.optString("abpic");
								
								if(selectABMode==null){
									selectABMode="a";
								}
								isAutoClick = jObject.optInt("confirm");
								ncid = jObject.optString("ncid");
								chargestr = jObject.optString("chargestr");
								operPayType = jObject.optInt("operator");
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
						}
					}
				});
	}

	public ShowTipsView showUiNewGuideWithView(View view) {
		ShowTipsView showtips = new ShowTipsBuilder(sCurrentActivity).setTarget(view)
				.setTitle("系统提示")
				.setDescription("欢迎来到【3D极速传说】，先去车库选择你的赛车吧")
				.setDelay(0).setBackgroundAlpha(100).build();
		showtips.show(sCurrentActivity);
		return showtips;
	}

	public void showGameNewGuideWithId(final int id) {
		mbShowGameNewGuide = true;
		// The guide view is built on the UI thread. The guide shown is always the one at
		// miNewGuideIndex.
		sCurrentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataManager.getInstance().showGuide(
						DataManager.getInstance().miNewGuideIndex);
			}
		});
	}

	public void showGuide(int id) {
		showGuide(id, true);
	}

	public void showGuide(int id, boolean bAdd) {
		// The game stays paused while a guide is up. gotItClicked resumes it.
		DataManager.getInstance().setGamePauseState(true);
		mbShowGameNewGuide = true;
		// Positions are fractions of the screen. The default of 2 places the circle outside the
		// screen, for ids with no case.
		float circleBtX = 2;// 小圆圈的截图的百分比位置
		float circleBtY = 2;
		boolean bShowCircleBt = true;// 是否显示点击小圆圈按钮
		int centerResId = 0;
		int centerW = 256;
		int centerH = 128;
		// An auto-clear time of 0 keeps the guide until it is tapped.
		long autoClearTime = 3000;// 多久后清空(0代表不用清空)
		float btSize = 0.66f;// 多大
		switch (id) {
		case 6:
			centerResId = R.anim.teach_03;
			bShowCircleBt = false;
			centerW = 512;
			centerH = 256;
			break;
		case 7:
			centerResId = R.drawable.tech_t1;
			circleBtX = 0.93f;
			circleBtY = 0.64f;
			centerW = 369;
			centerH = 92;
			break;
		case 8:
			centerResId = R.drawable.tech_t2;
			circleBtX = 0.93f;
			circleBtY = 0.41f;
			centerW = 369;
			centerH = 92;
			break;
		case 9:
			centerResId = R.drawable.tech_t3;
			circleBtX = 0.93f;
			circleBtY = 0.18f;
			centerW = 369;
			centerH = 92;
			break;
		case 10:
			centerResId = R.drawable.tech_t4;
			circleBtX = 0.93f;
			circleBtY = 0.41f;
			autoClearTime = 0;
			centerW = 185;
			centerH = 92;
			break;
		case 12:
			bShowCircleBt = false;
			break;
		case 31:
			centerResId = R.drawable.tech_t5;
			circleBtX = 0.93f;
			circleBtY = 0.18f;
			autoClearTime = 0;
			centerW = 185;
			centerH = 92;
			break;
		default:
			break;
		}
		int x = (int) (getInstance().screenWidth * circleBtX);
		// Y is measured from the bottom of the screen. With circleBtY 0.18 on a 720-pixel height,
		// y = 720 * 0.82 = 590.
		int y = (int) (getInstance().screenHeight * (1 - circleBtY));
		int radio = (int) (btSize / (getInstance()
				.getSrceenRelativeWidthFromPer(1) * 2) * getInstance().screenWidth);
		mShowtips = new ShowTipsBuilder(sCurrentActivity).setTarget(null, x, y,
				radio).setTitle("系统提示")
				.setDescription("欢迎来到【3D极速传说】，先去车库选择你的赛车吧")
				.setDelay(100).setBackgroundAlpha(100).build();
		// Only guides shown with bAdd report gotItClicked, which advances and saves the progress
		// index.
		if (bAdd) {
			mShowtips.setCallback(this);
		}
		mShowtips.setCenterPic(centerResId, centerW, centerH);
		if (bShowCircleBt) {
			mShowtips.setUpPic(R.anim.teach_02);
		}
		if (autoClearTime > 0) {
			mShowtips.autoClearTime(autoClearTime);
		}
		mShowtips.show((Activity) sCurrentActivity);
	}
	
	public void saveAddTimeNewGuide(){
		mbShowAddTimeGuide = true;
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean("mbShowAddTimeGuide", mbShowAddTimeGuide);
		editor.commit();
	}

	@Override
	public void gotItClicked() {
		DataManager.getInstance().setGamePauseState(false);
		if(DataManager.getInstance().getGameStartState()){
			Handler handler = new Handler();
			// After 4 s, the next in-game guide step is checked. This happens only if a game is
			// running.
			handler.postDelayed(mCheckOhterGuide, 4000);
		}
		mShowtips = null;
		// The index is saved right away, so a finished step is not shown again after a restart.
		miNewGuideIndex++;
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miNewGuideIndex", miNewGuideIndex);
		editor.commit();
		
	}
	
	// 保存新手引导的进度和标志
	public void saveNewGuideFlagAndIndex() {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miNewGuideIndex", miNewGuideIndex);
		editor.putInt("miNewGuideIndexWay2", miNewGuideIndexWay2);
		editor.putBoolean("mbShowChangeCarNewGuide", mbShowChangeCarNewGuide);
		editor.putBoolean("mbShowShopNewGuide", mbShowShopNewGuide);
		editor.commit();
	}
	
	
	public void refreshGameNewGuide(){
		// Classic mode walks guide steps 6 to 9. Gold mode shows only step 10.
		if (mbCurrentGameType == GAME_TYPE_CLASSIC) {
			if (miNewGuideIndex == 6 || miNewGuideIndex == 7
					|| miNewGuideIndex == 8 || miNewGuideIndex == 9) {
				showGameNewGuideWithId(miNewGuideIndex);
			}
		}else if (mbCurrentGameType == GAME_TYPE_GOLD) {
			if (miNewGuideIndex == 10) {
				showGameNewGuideWithId(miNewGuideIndex);
			}
		}
	}

	private Runnable mCheckOhterGuide = new Runnable() {
	@Override
	public void run() {
		refreshGameNewGuide();
		
	}
};
	
	private String getIMSI(){
	    String imsi = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager)sCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE); 
	    if(mTelephonyMgr!= null){
	    	imsi = mTelephonyMgr.getSubscriberId();
	    }
	    // A missing IMSI, or the text "null", becomes "" so that getOperTypeByImsi can call
	    // startsWith on it.
	    if(stringIsEmpty(imsi)) imsi = "";
	    
	    return imsi;
	}
	
	private int getOperTypeByImsi(String imsi){
		// Matches on the 460 country code plus the network code. Operators are returned as 1, 2 or
		// 3 as the notes mark, and 0 for "" or an unknown prefix.
		if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) return 1;/*中国移动*/
		/*中国联通*/
		if(imsi.startsWith("46001") || imsi.startsWith("46006")) return 2;
		/*中国电信*/
		if(imsi.startsWith("46003") || imsi.startsWith("46005")|| imsi.startsWith("46011")) return 3;
		return 0;		
	}
	
	public int getOperType(){
		return getOperTypeByImsi(getIMSI());
	}
	
	private boolean stringIsEmpty(String text){
		// The literal text "null", in any case, also counts as empty.
		if((text == null) || (text.equalsIgnoreCase("null")) || (text.trim().length() == 0)){
			return true;
		}else{
			return false;
		}
	}
	
	private static Pattern pattern = null;   
    
    // 从 word.txt 读取敏感词，拼成 (词1|词2|...) 的正则
    private static void initPattern(){   
    	StringBuffer patternBuf = new StringBuffer("");   
        try {   
            InputStream in = sCurrentActivity.getAssets().open("word.txt");   
            Properties pro = new Properties();   
            // Each sensitive word is a property key. Values after a separator are ignored.
            pro.load(in);   
            Enumeration<?> enu = pro.propertyNames();   
            patternBuf.append("(");   
            while(enu.hasMoreElements()){   
                // Words go into the regex as written, so any regex metacharacters in them keep
                // their regex meaning.
                patternBuf.append((String)enu.nextElement() + "|");   
            }   
            patternBuf.deleteCharAt(patternBuf.length() - 1);   
            patternBuf.append(")");   
            // Properties decodes the file as ISO-8859-1. Re-encoding to the same bytes and
            // decoding them as gb2312 recovers the Chinese words.
            pattern = Pattern.compile(new String(patternBuf.toString().getBytes("ISO-8859-1"), "gb2312"));   
        } catch (IOException e1) {   
            e1.printStackTrace();   
        }   
    }   
    
    private static String doFilter(String text) {   
        // initPattern must have run first, or pattern is still null.
        Matcher matcher = pattern.matcher(text);   
        return matcher.replaceAll("*");
    } 

	public static final class BuyGoldInfo {
		public int carTick;
		public int gold;
		public int rmb;
	}

	public static final class CarInfo {
		private float addSpeed;
		public int buyGold;
		public int carFlagRes;
		public String carTips;
		private int controllability;
		public int id;
		private int maxSpeed;
		public String name;
		public String obj;
		public int res;
		public int uvPng;
		public int wearDegree = 0;
		public boolean haveBuy = false;
		public int startLv = 0;

		public void setAddSpeed(float as) {
			addSpeed = as;
		}

		// 每升一星，加速度乘以0.95
		public float getNowAddSpeed() {
			float fRet = addSpeed;
			for (int i = 0; i < startLv; i++) {
				// The multiplier compounds per star. With startLv 2, acceleration is 0.95² =
				// 0.9025 of the base.
				fRet *= 0.95f;
			}
			return fRet;
		}

		public void setControl(int iControl) {
			controllability = iControl;
		}

		// 每升一星，操控性乘以1.1
		public int getNowControl() {
			float fRet = controllability;
			for (int i = 0; i < startLv; i++) {
				// It compounds in float and is truncated. A base of 100 at startLv 2 gives about
				// 121.
				fRet *= 1.1f;
			}
			return (int) fRet;
		}

		public void setMaxSpeed(int maxSpeed) {
			this.maxSpeed = maxSpeed;
		}

		// 每升一星，最高速度增加5%
		public int getNowMaxSpeed() {
			float fRet = maxSpeed;
			// This grows linearly, not compounded. A max speed of 200 at startLv 3 gives 200 *
			// 1.15 = 230.
			float fBili = 1.0f + startLv * 0.05f;
			return (int) (fRet * fBili);
		}
	}

	public static final class CarPlayerInfo {
		public boolean haveBuy;
		public int headResId;
		public int id;
		public int lv;
		public int maxLv;
		public String name;
		public int needCarTick;
		public int res;
		public int startLv;
		public float[] initValue = {0, 0, 0, 0, 0, 0};

		public int getUpGold() {
			return 5000;
		}

		public int getBuyTick() {
			return needCarTick;
		}

		public float[] getValueByLv(int lv) {
			// Integer division makes each stat step up on a different level. Index 2 rises at
			// levels 1, 6, 11 and so on; index 3 at 2, 7; index 4 at 3, 8; index 5 at 4, 9; index
			// 1 at 5, 10. Index 0 rises every level. At lv 5, every stat has risen once, and index
			// 0 by 5.
			float[] sRet = {initValue[0] + lv, initValue[1] + (lv + 0) / 5 * 0.5f, initValue[2] + (lv + 4) / 5 * 0.5f,
					initValue[3] + (lv + 3) / 5 * 0.1f, initValue[4] + (lv + 2) / 5 * 0.1f,
					initValue[5] + (lv + 1) / 5 * 0.1f};
			return sRet;
		}

		public boolean isMaxLv() {
			return lv >= maxLv;
		}
	}

	// 可自定义显示时长的Toast，到时后取消
	public static class CustomToast {
		private static Toast mToast;
		private static Handler mHandler = new Handler();
		private static Runnable r = new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		};

		public static void showToast(Context mContext, String text, int duration) {
			// A pending cancel is removed before re-posting, so an earlier call cannot cut this
			// text short. A single Toast is reused, and only its text changes. duration is in
			// milliseconds.
			mHandler.removeCallbacks(r);
			if (mToast != null) {
				mToast.setText(text);
			} else {
				mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
			}
			mHandler.postDelayed(r, duration);
			mToast.show();
		}

		public static void showToast(Context mContext, int resId, int duration) {
			showToast(mContext, mContext.getResources().getString(resId), duration);
		}
	}

	interface ImsgRecv {
		void onGetMsg(int type, String msg);
	}

	public static final class Part {
		public boolean HasAlpha;
		public String Tex;
		public ArrayList<pt> vPt = new ArrayList<>();
	}

	// 向排行服务器发送请求，结果通过handler返回
	class PostThread extends Thread {
		private String baseURL = "http://203.0.113.10:8080/rank-server/";
		protected String postContent;
		protected HttpEntity postRequestHttpEntity;
		protected int postType;

		public PostThread(String content, HttpEntity requestHttpEntity, int type) {
			postContent = content;
			postRequestHttpEntity = requestHttpEntity;
			postType = type;
		}

		@Override
		public void run() {
			// The query goes in the URL, and postRequestHttpEntity is the POST body.
			String url = baseURL + "index.php?" + postContent;
			try {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(postRequestHttpEntity);
				HttpResponse response = httpClient.execute(httpPost);
				if (response != null) {
					HttpEntity httpEntity = response.getEntity();
					try {
						InputStream inputStream = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						String result = "";
						String line;
						while ((line = reader.readLine()) != null) {
							// Lines are joined without separators, so newlines in the reply are
							// lost.
							result += line;
						}
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("type", postType);
						data.putString("value", result);
						msg.setData(data);
						// The reply reaches the handler tagged with postType under the keys "type"
						// and "value". Nothing is sent on a failure.
						handler.sendMessage(msg);
						System.out.println(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class RankInfo {
		public int jiFen;
		public String name;
		public int rank;
		public String uid;
	}

	public static final class TrackInfo {
		public int CarAIRocket;
		public String Content;
		public int Id;
		public String Map;
		public String MapSmall;
		public String Sky;
		public String Title;
		public TreeInfo Tree;
		public String UiMapBig;
		public String UiMapSmall;
		public int maxGainGold;
		public int minCostTime;
		ArrayList<Part> vPart = new ArrayList<>();
		public int[] Gain = new int[3];
		public boolean IsGoldRace = false;
		public int AiCarMaxSpeed = 200;
		public float AiCarAccSpeed = 7.5f;
		public long mlLastPlayTime = 0;
		public long mlFreeTime = 18000000;
		public int goldRaceEachGoldValue = 200;
		public int GoldRaceTickPirce = 2;
	}

	public static final class TreeInfo {
		public int Pitch;
		public float x1;
		public float x2;
		public float y1;
		public float y2;
		public ArrayList<String> Texs = new ArrayList<>();
	}

	private static class buyItemInfo {
		public int buyNum;
		public String itemName;
		public TextView num;
		public int onePrice;
		public TextView price;
		public int totalPrice;
		public int type;
	}

	private static class cztqInfo {
		public int iChosedLv;
		public ImageView jianTou;
		public TextView rmbTitle;
		public TextView[] infos = new TextView[5];
		public TextView[] title = new TextView[5];
		public TextView[] costRmb = new TextView[5];
	}

	public static final class pt {
		public float u;
		public float x;
		public float y;
	}

	public static class upCarPlayerInfo {
		public ImageView btRenYong;
		public ImageView btRight;
		public int carPlayerId;
		public ImageView flag;
		public TextView lv;
		public TextView value;
		public TextView[][] info;

		public upCarPlayerInfo() {
			int[] dimensions = {6, 4};
			// This makes a 6x4 grid whose cells all start as null.
			info = (TextView[][]) Array.newInstance(TextView.class, dimensions);
		}
	}

}
