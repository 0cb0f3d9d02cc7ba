// Stand-in for the ShowTipsView library's builder (net.frederico.showtipsview), written from
// the calls DataManager makes: target view or point, title, description, delay, dimming alpha.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {
	private final ShowTipsView mView;

	public ShowTipsBuilder(Activity activity) {
		mView = new ShowTipsView(activity);
	}

	/** Rings the given view. */
	public ShowTipsBuilder setTarget(View target) {
		mView.mTarget = target;
		return this;
	}

	/** Rings the given view, or, when it is null, the circle at x, y (screen pixels) of the given radius. */
	public ShowTipsBuilder setTarget(View target, int x, int y, int radius) {
		mView.mTarget = target;
		mView.mTargetX = x;
		mView.mTargetY = y;
		mView.mTargetRadius = radius;
		return this;
	}

	public ShowTipsBuilder setTitle(String title) {
		mView.mTitle.setText(title);
		return this;
	}

	public ShowTipsBuilder setDescription(String description) {
		mView.mDescription.setText(description);
		return this;
	}

	/** Milliseconds between show() and the tip appearing. */
	public ShowTipsBuilder setDelay(int delay) {
		mView.mDelay = delay;
		return this;
	}

	/** Alpha (0-255) of the black that dims the screen around the ring. */
	public ShowTipsBuilder setBackgroundAlpha(int alpha) {
		mView.mBackgroundAlpha = alpha;
		return this;
	}

	public ShowTipsView build() {
		return mView;
	}
}
