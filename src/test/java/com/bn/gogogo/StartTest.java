/*
 * Opens the main page and checks that its six buttons are image buttons and that DataManager
 * already holds track 1. It then checks both ways out of the game: the exit button's confirm
 * dialog and the back key's alert dialog each leave the activity finishing.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTest {
	@Test
	public void mainPageOpensWithItsSixButtons() {
		ActivityMainPage page = start(ActivityMainPage.class);
		int[] buttons = {R.id.btStartGame, R.id.btSetting, R.id.btAbout, R.id.btHelp, R.id.btChange, R.id.btExitGame};
		for (int id : buttons) {
			assertTrue(page.findViewById(id) instanceof ImageButton);
		}
		assertNotNull(DataManager.getInstance().getTrackById(1));
	}

	@Test
	public void exitAsksAndClosesTheGame() {
		ActivityMainPage page = start(ActivityMainPage.class);
		click(page, R.id.btExitGame);
		// The exit dialog's title is read from a view in its window, unlike the back-key dialog
		// below, whose title comes from the alert dialog's shadow.
		assertEquals("退出游戏？", ((TextView) latestDialog().getWindow().findViewById(R.id.title)).getText().toString());
		// Checked before confirming, so the finish is known to come from the sure button.
		assertFalse(page.isFinishing());
		clickInDialog(R.id.sureBt);
		assertTrue(page.isFinishing());
	}

	@Test
	public void backAsksToLeaveThroughPayCenter() {
		ActivityMainPage page = start(ActivityMainPage.class);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", org.robolectric.Shadows.shadowOf(dlg).getTitle().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(page.isFinishing());
	}
}
