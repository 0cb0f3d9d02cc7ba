// Stand-in for the publisher SDK's entry class (com.alderel.gamesdk.GameSDKInterface), written
// from the calls of ActivityMainPage and DataManager. Collection start hands on to the app's own
// SystemUtils uninstall monitor; hang-back and exit do nothing; pay rules always answer a
// non-zero result code (no rules), so the game keeps its defaults.
package com.alderel.gamesdk;

import android.content.Context;

import com.alderel.gamesdk.utils.SystemUtils;

public class GameSDKInterface {

	public interface GetGamePayRulesCallback {
		void onResult(int resultCode, String rules);
	}

	public static void gameCollInit(Context context, String gameId, String channelId, String gameVersion) {
		SystemUtils.startAppUninstallMonitor(context, gameId, channelId, gameVersion,
				SystemUtils.readManifestFileMD5(context));
	}

	public static void gameCollHangback(Context context) {
	}

	public static void gameCollExit(Context context) {
	}

	public static void getGamePayRules(Context context, String gameOrderId, GetGamePayRulesCallback callback) {
		callback.onResult(-1, null);
	}
}
