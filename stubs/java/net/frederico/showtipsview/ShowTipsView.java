// Stand-in for the ShowTipsView library's overlay (net.frederico.showtipsview), written from the
// calls DataManager makes: a view laid over the activity's content that dims the screen, rings a
// target view or point, shows a title, a description and optional pictures (animation lists
// play), and goes away when tapped or after its auto-clear time, telling its callback once.
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays a full-screen overlay over the activity's content view that dims everything but one circle,
 * rings that circle in white, puts the title and description in the screen half away from it and
 * plays any animated pictures. ShowTipsBuilder fills the package fields before show(), which
 * attaches the view after mDelay milliseconds, or at once when mDelay is 0 or less. onLayout turns
 * the target view's on-screen bounds, or the given point and radius, into mCx, mCy and mR, which
 * onDraw uses to cut the hole through an even-odd path. A tap release or the auto-clear runnable
 * calls dismiss(), whose mGone flag makes removal and the callback happen once and also keeps a
 * still-pending delayed show from attaching.
 */
public class ShowTipsView extends FrameLayout {
	View mTarget;
	int mTargetX;
	int mTargetY;
	int mTargetRadius;
	int mDelay;
	int mBackgroundAlpha = 150;
	final TextView mTitle;
	final TextView mDescription;

	private final LinearLayout mTextBox;
	private ImageView mCenterPic;
	private ImageView mUpPic;
	private ShowTipsViewInterface mCallback;
	private long mAutoClearTime;
	private boolean mShown;
	private boolean mGone;
	private float mCx;
	private float mCy;
	private float mR;
	private final Path mDimPath = new Path();
	private final Paint mDimPaint = new Paint();
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mClear = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	ShowTipsView(Context context) {
		super(context);
		setWillNotDraw(false);
		setClickable(true);
		float density = context.getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(3 * density);
		mRingPaint.setColor(Color.WHITE);
		mDimPath.setFillType(Path.FillType.EVEN_ODD);

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(22);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mDescription = new TextView(context);
		mDescription.setTextColor(Color.WHITE);
		mDescription.setTextSize(18);
		mTextBox = new LinearLayout(context);
		mTextBox.setOrientation(LinearLayout.VERTICAL);
		mTextBox.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextBox.addView(mTitle);
		mTextBox.addView(mDescription);
		addView(mTextBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setCallback(ShowTipsViewInterface callback) {
		mCallback = callback;
	}

	/** A picture of width x height pixels in the middle of the screen; resId 0 shows none. */
	public void setCenterPic(int resId, int width, int height) {
		if (resId == 0) {
			return;
		}
		mCenterPic = picture(resId);
		addView(mCenterPic, new LayoutParams(width, height, Gravity.CENTER));
	}

	/** A picture at its own size centred on the ring. */
	public void setUpPic(int resId) {
		mUpPic = picture(resId);
		addView(mUpPic, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** The tip goes away by itself this many milliseconds after it appears (or now, if already up). */
	public void autoClearTime(long time) {
		mAutoClearTime = time;
		if (mShown) {
			mHandler.removeCallbacks(mClear);
			mHandler.postDelayed(mClear, time);
		}
	}

	/** Lays the tip over the activity's content, after the builder's delay. */
	public void show(final Activity activity) {
		Runnable add = new Runnable() {
			@Override
			public void run() {
				if (mGone || mShown || activity.isFinishing()) {
					return;
				}
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				content.addView(ShowTipsView.this,
						new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mShown = true;
				play(mCenterPic);
				play(mUpPic);
				if (mAutoClearTime > 0) {
					mHandler.postDelayed(mClear, mAutoClearTime);
				}
			}
		};
		if (mDelay > 0) {
			mHandler.postDelayed(add, mDelay);
		} else {
			add.run();
		}
	}

	private ImageView picture(int resId) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(resId);
		return image;
	}

	private static void play(ImageView image) {
		if (image != null) {
			Drawable d = image.getDrawable();
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).start();
			}
		}
	}

	private static void stop(ImageView image) {
		if (image != null) {
			Drawable d = image.getDrawable();
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).stop();
			}
		}
	}

	private void dismiss() {
		if (mGone) {
			return;
		}
		mGone = true;
		mHandler.removeCallbacks(mClear);
		stop(mCenterPic);
		stop(mUpPic);
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
		if (mCallback != null) {
			mCallback.gotItClicked();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		int[] me = new int[2];
		getLocationOnScreen(me);
		if (mTarget != null) {
			int[] at = new int[2];
			mTarget.getLocationOnScreen(at);
			mCx = at[0] - me[0] + mTarget.getWidth() / 2f;
			mCy = at[1] - me[1] + mTarget.getHeight() / 2f;
			mR = Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f + mRingPaint.getStrokeWidth() * 2;
		} else {
			mCx = mTargetX - me[0];
			mCy = mTargetY - me[1];
			mR = mTargetRadius;
		}
		mDimPath.reset();
		mDimPath.addRect(0, 0, w, h, Path.Direction.CW);
		mDimPath.addCircle(mCx, mCy, mR, Path.Direction.CW);

		// The text goes in the half of the screen away from the ring.
		int tw = mTextBox.getMeasuredWidth();
		int th = mTextBox.getMeasuredHeight();
		int tx = (w - tw) / 2;
		int ty = mCy > h / 2f ? h / 8 : h - h / 8 - th;
		mTextBox.layout(tx, ty, tx + tw, ty + th);
		if (mUpPic != null) {
			int pw = mUpPic.getMeasuredWidth();
			int ph = mUpPic.getMeasuredHeight();
			int px = (int) mCx - pw / 2;
			int py = (int) mCy - ph / 2;
			mUpPic.layout(px, py, px + pw, py + ph);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDimPaint.setColor(Color.argb(mBackgroundAlpha, 0, 0, 0));
		canvas.drawPath(mDimPath, mDimPaint);
		if (mR > 0) {
			canvas.drawCircle(mCx, mCy, mR, mRingPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return true;
	}
}
