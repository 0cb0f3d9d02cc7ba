/*
 * Stands in for the device starting the game (README: `mvn -B -ntp -q test -Dtest=Start`): with the
 * rank server stand-in on 127.0.0.1 and the device's media part set up, it launches the manifest's
 * launcher as Android does (the Application first, then ActivityMainPage), prints the texts on the
 * screen and saves a screenshot to target/screenshots/main_page.png.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.bn.gogogo.DataManager;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		RankServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("launcher: " + cls.getName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Unlike a device, whose main looper runs by itself, queued main-thread work here, such as
		// posts from background threads, runs only when idle() is called. This loop drains it 40
		// times with 50 ms waits, about two seconds in all.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		DataManager game = DataManager.getInstance();
		for (DataManager.TrackInfo track : game.mmTackData.values()) {
			System.out.println("track " + track.Id + ": " + track.Title + (track.IsGoldRace ? " (gold race)" : ""));
		}
		System.out.println("rank from the server: " + game.miZbsRank);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screenshots/main_page.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("text: " + ((TextView) v).getText());
		} else if (v.getContentDescription() != null) {
			System.out.println("button: " + v.getContentDescription());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
