/*
 * Checks the settings screen's four toggles against the saved preferences, the DataManager flags
 * and the buttons' backgrounds, then restarts the game to see the choices read back. The helpers
 * read the music player's private bgPlayer by reflection, find the drawable each background was
 * created from, and check whether the button sound was played.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingTest extends MenuTest {
	/**
	 * Reflects into MusicPlayer's private bgPlayer field on the shared MyActivity.musicPlayer; the
	 * call throws NoSuchFieldException if that field is renamed.
	 */
	static boolean musicPlays() throws Exception {
		Field player = MusicPlayer.class.getDeclaredField("bgPlayer");
		player.setAccessible(true);
		return ((MediaPlayer) player.get(MyActivity.musicPlayer)).isPlaying();
	}

	static int background(View v) {
		// The drawable resource the background came from; each toggle swaps between a drawable and
		// the same name with a 1 suffix.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static boolean buttonSoundPlayed() {
		return shadowOf(DataManager.getInstance().mSoundPool).wasResourcePlayed(R.raw.button);
	}

	@Test
	public void fourTogglesAreSavedReadBackAndMusicFollows() throws Exception {
		ActivityController<ActivityMainPage> page = mainPage();
		assertTrue(musicPlays());
		ActivityController<ActivitySetting> setting = open(page, R.id.btSetting);
		ActivitySetting s = setting.get();
		assertEquals(R.drawable.setting_yinyue, background(s.findViewById(R.id.bt1)));

		click(s, R.id.bt1);
		assertFalse(saved().getBoolean("mbBackgroundSound", true));
		assertFalse(DataManager.getInstance().mbBackgroundSound);
		assertFalse(musicPlays());
		assertEquals(R.drawable.setting_yinyue1, background(s.findViewById(R.id.bt1)));

		click(s, R.id.bt2);
		assertFalse(DataManager.getInstance().mbSoundOn);
		assertEquals(R.drawable.setting_yinxiao1, background(s.findViewById(R.id.bt2)));
		// Cleared just before the third toggle, so the check below shows that with effects off a
		// button click plays no sound.
		shadowOf(DataManager.getInstance().mSoundPool).clearPlayed();
		click(s, R.id.bt3);
		assertFalse(DataManager.getInstance().mbShack);
		assertEquals(R.drawable.setting_zhendong1, background(s.findViewById(R.id.bt3)));
		assertFalse(buttonSoundPlayed());
		click(s, R.id.bt4);
		assertFalse(DataManager.getInstance().mbControlModelGravity);
		assertEquals(R.drawable.setting_caokong1, background(s.findViewById(R.id.bt4)));

		// Back finishes the settings screen, and the main page it returns to leaves the music off.
		click(s, R.id.btBack);
		assertTrue(s.isFinishing());
		back(setting, page);
		assertFalse(musicPlays());

		// the next start of the game reads the four choices back
		freshInstall();
		page = mainPage();
		DataManager dm = DataManager.getInstance();
		assertFalse(dm.mbBackgroundSound || dm.mbSoundOn || dm.mbShack || dm.mbControlModelGravity);
		assertFalse(musicPlays());
		// The explicit type argument is needed because the result is chained into get() and gives
		// inference no target type.
		s = SettingTest.<ActivitySetting>open(page, R.id.btSetting).get();
		assertEquals(R.drawable.setting_caokong1, background(s.findViewById(R.id.bt4)));
		click(s, R.id.bt1);
		// Music turned back on starts at once, and with effects back on the third toggle's click
		// plays the button sound.
		assertTrue(musicPlays());
		click(s, R.id.bt2);
		click(s, R.id.bt3);
		assertTrue(buttonSoundPlayed());
	}
}
