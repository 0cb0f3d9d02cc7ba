package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Collections;

import org.junit.Test;

import com.alderel.gamesdk.utils.SystemUtils;

/** The SDK utilities the main page's SDK init runs: the uninstall monitor and the manifest MD5. */
public class SdkUtilsTest extends GameTest {
	@Test
	public void theMainPageStartsTheUninstallMonitorWithAKeptDeviceId() {
		ActivityMainPage page = start(ActivityMainPage.class);
		// This host has no ANDROID_ID, so the monitor made the device id and kept it.
		SharedPreferences sdk = page.getSharedPreferences("gamesdk", 0);
		String uid = sdk.getString("uid", "");
		assertTrue(uid.matches("[0-9a-f]{32}"));
		SystemUtils.startAppUninstallMonitor(page, Const.gameId, Const.channelId, Const.gameVersion, "");
		assertEquals(uid, sdk.getString("uid", ""));
	}

	@Test
	public void theManifestMd5IsEmptyWhenTheGameIsNotPackaged() throws Exception {
		ActivityMainPage page = start(ActivityMainPage.class);
		// The class path holds other jars' manifests; none is inside this game's apk.
		assertTrue(Collections.list(page.getClass().getClassLoader().getResources("META-INF/MANIFEST.MF")).size() > 0);
		assertEquals("", SystemUtils.readManifestFileMD5(page));
	}
}
