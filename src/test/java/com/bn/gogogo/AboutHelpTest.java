/*
 * Robolectric tests that the main page's About and Help buttons each start their screen, that the
 * screen shows its title somewhere in its view tree, and that its back button finishes it.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The About and Help screens open from the main page and their back button closes them. */
public class AboutHelpTest extends GameTest {
	/**
	 * Walks the view tree depth first and matches a TextView whose text equals the given string;
	 * contentEquals compares the CharSequence without building a String.
	 */
	private static boolean showsText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (showsText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void opensAndGoesBack(int button, Class<? extends Activity> screen, String title) {
		ActivityMainPage page = start(ActivityMainPage.class);
		click(page, button);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the screen is built and set up from that
		// intent here.
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		assertTrue(showsText(shown.getWindow().getDecorView(), title));
		assertFalse(shown.isFinishing());
		click(shown, R.id.btBack);
		assertTrue(shown.isFinishing());
	}

	@Test
	public void aboutOpensFromTheMainPage() {
		opensAndGoesBack(R.id.btAbout, ActivityAbout.class, "关于");
	}

	@Test
	public void helpOpensFromTheMainPage() {
		opensAndGoesBack(R.id.btHelp, ActivityHelp.class, "帮助");
	}
}
