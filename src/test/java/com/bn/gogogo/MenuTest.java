package com.bn.gogogo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.frederico.showtipsview.ShowTipsView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Walks the menus as a player does: screens are opened by their buttons and closed by finish. */
public abstract class MenuTest extends GameTest {
	protected static ActivityController<ActivityMainPage> mainPage() {
		ActivityController<ActivityMainPage> page = Robolectric.buildActivity(ActivityMainPage.class).setup();
		idle();
		return page;
	}

	/** Clicks the button and goes on to the screen it started, which gets the window focus. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> open(ActivityController<?> from, int buttonId) throws Exception {
		click(from.get(), buttonId);
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		from.pause();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> next = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
		idle();
		return next;
	}

	/** The top screen has finished: it goes away and the one below comes back with the focus. */
	protected static void back(ActivityController<?> top, ActivityController<?> below) {
		top.pause().stop().destroy();
		below.resume().windowFocusChanged(true);
		idle();
	}

	/** Opens the hub through Start game on the main page. */
	protected static ActivityController<ActivityMain> hub() throws Exception {
		return open(mainPage(), R.id.btStartGame);
	}

	protected static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0);
	}

	/** Saved state of a player done with the new-player guide and the welcome gift; commit() it. */
	protected static SharedPreferences.Editor pastTheGuide() {
		return saved().edit().putInt("miNewGuideIndex", 10).putInt("miNewGuideIndexWay2", 5).putBoolean("mbGainFirstGold", true);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String dialogText(int id) {
		return ((TextView) latestDialog().getWindow().findViewById(id)).getText().toString();
	}

	protected static String guideText(MyActivity activity) {
		return ((TextView) activity.mNewGuideDlg.getContentView().findViewById(R.id.content)).getText().toString();
	}

	protected static int imageOf(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view the newest tip overlay on the screen rings. */
	protected static View tipTarget(MyActivity activity) throws Exception {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View tip = content.getChildAt(content.getChildCount() - 1);
		assertTrue(tip instanceof ShowTipsView);
		Field target = ShowTipsView.class.getDeclaredField("mTarget");
		target.setAccessible(true);
		return (View) target.get(tip);
	}
}
