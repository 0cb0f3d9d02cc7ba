// Stand-in for the billing SDK that PayCenter hands purchases to (no real vendor's API). It
// charges nothing: every payment is answered FAILED, on the UI thread. Test code alone may set
// Billing.paid to true to have payments answered SUCCESS.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Billing {
	public static final int SUCCESS = 0;
	public static final int CANCELLED = 1;
	public static final int TIMEOUT = 2;
	public static final int FAILED = 3;

	/** Set only by test code: true makes every payment answer SUCCESS. */
	public static boolean paid = false;

	/** The price the last payment asked for, in fen. */
	public static int lastPriceFen;

	public interface Callback {
		/** result is SUCCESS, CANCELLED, TIMEOUT or FAILED; code is the billing code paid for. */
		void onResult(int result, String code);
	}

	public static void init(Context context) {
	}

	/** Asks for priceFen (hundredths of a yuan) for the billing code; answers later on the UI thread. */
	public static void pay(Activity activity, final String code, int priceFen, final Callback callback) {
		lastPriceFen = priceFen;
		final int result = paid ? SUCCESS : FAILED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result, code);
			}
		});
	}
}
