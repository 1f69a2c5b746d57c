/*
 * Routes ad requests from native game code to the ValretixAds SDK. Callers pass block names, which
 * are turned into SDK block ids through the shared map. Readiness checks query the SDK directly on
 * the calling thread, while show calls are posted to the UI thread. When a video ad is dismissed,
 * the listener posts the outcome to the GL thread and hands native code "1" for a completed view
 * or "-1" otherwise. The lifecycle methods forward activity events to ValretixAds unchanged.
 */
package com.talvetro.cats;

import android.app.Activity;
import android.util.Log;

import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixInterstitialAd;
import com.valretix.ValretixVideoAd;
import com.zf3.core.ServiceLocator;
import com.zf3.threads.IThreadManager;

import java.util.HashMap;

/**
 * Static facade over ValretixAds. onCreate must run before any ready or show call, because the block
 * map and both ad objects are created there.
 */
public class AdImplementation {

	/**
	 * Application key handed to ValretixAds.init in onCreate.
	 */
	private static final String APPKEY = "YOUR_VALRETIX_APP_KEY"; // 替换成您的 APPKEY
	private static final String TAG = "AdImplementation";
	private static Activity _activity;
	/**
	 * Created once in onCreate and then shared by isAdVideoReady and showAdVideo; the show
	 * runnable reads it later on the UI thread.
	 */
	static ValretixVideoAd valretixVideoAd = null;
	static ValretixInterstitialAd mValretixInterstitialAd = null;
	/**
	 * Keys are the block names callers pass in. An unknown name makes get return null, and that
	 * null is passed straight to the SDK.
	 */
	private static HashMap<String, String> map_BlockId;

	/**
	 * Registered only with the video ad; the interstitial is built without a listener. Only
	 * onAdsDismissed does more than log.
	 */
	static IValretixAdsListener listener = new IValretixAdsListener() {
		@Override
		public void onAdsReady(String blockId) {
			Log.d(TAG, "-----onAdsReady: " + blockId);
		}

		@Override
		public void onAdsPresent(String blockId) {
			Log.d(TAG, "-----onAdsPresent: " + blockId);
		}

		@Override
		public void onAdsFailure(String blockId, ValretixAdsError error, String message) {
			Log.d(TAG, "-----onAdsFailure=blockId:" + blockId + "=error: " + error + "=message: " + message);
		}

		@Override
		public void onAdsDismissed(String blockId, final ValretixAds.FinishState finishState) {
			Log.d(TAG, "-----onAdsDismissed: " + blockId + "=result: " + finishState);
			// The native callback is posted to the GL thread. COMPLETED maps to "1", and every
			// other finish state maps to "-1".
			ServiceLocator.instance().get(IThreadManager.class).runOnGLThread(new Runnable() {
				public void run() {
					if (finishState == ValretixAds.FinishState.COMPLETED) {
						onAdVideoDismissed("1");
					} else {
						onAdVideoDismissed("-1");
					}
				}
			});
		}

		@Override
		public void onAdsClick(String blockId) {
			Log.d(TAG, "-----onAdsClick: " + blockId);

		}
	};

	/**
	 * Can be called again: the block map is rebuilt each time, but the two ad objects are kept
	 * from the first call. They therefore stay bound to the first activity even though _activity
	 * is replaced.
	 */
	public static void onCreate(Activity activity) {
		Log.d(TAG, "-----[AdImplementationon]=initAdsManager");
		_activity = activity;
		ValretixAds.init(_activity.getApplicationContext(), APPKEY);
		map_BlockId = new HashMap<String, String>();
		map_BlockId.put("SKIP_30_MINS", "YOUR_SKIP_30_MINS_BLOCK_ID");
		map_BlockId.put("PROPS_ADD", "YOUR_PROPS_ADD_BLOCK_ID");
		map_BlockId.put("EPOWER_ADD", "YOUR_EPOWER_ADD_BLOCK_ID");
		map_BlockId.put("AD_INTESIST", "YOUR_AD_INTESIST_BLOCK_ID");
		map_BlockId.put("FINISH_NATIVE", "YOUR_FINISH_NATIVE_BLOCK_ID");
		if (valretixVideoAd == null) {
			valretixVideoAd = new ValretixVideoAd(_activity, listener);
		}
		if(mValretixInterstitialAd == null) {
			mValretixInterstitialAd = new ValretixInterstitialAd(_activity);
		}
	}

	public static void onResume() {
		Log.d(TAG, "-----[AdImplementationon]=onResume");
		ValretixAds.onResume();
	}

	public static void onPause() {
		Log.d(TAG, "-----[AdImplementationon]=onPause");
		ValretixAds.onPause();
	}

	public static void onStop() {
		Log.d(TAG, "-----[AdImplementationon]=onStop");
		ValretixAds.onStop();
	}

	public static void onDestroy() {
		Log.d(TAG, "-----[AdImplementationon]=onDestroy");
		ValretixAds.onDestroy();
	}
	
	public static void onStart() {
		Log.d(TAG, "-----[AdImplementationon]=Start");
		ValretixAds.onStart();
	}
	
	/**
	 * The interstitial shares the map with the video ad, so the name must be one of the keys put
	 * in onCreate.
	 */
	public static boolean isAdIntersistReady(String blockName) {
		Log.d(TAG, "-----isAdIntersistReady: " + blockName);
		String blockId = map_BlockId.get(blockName);
		return mValretixInterstitialAd.isReady(blockId);
	}
	
	public static void showAdIntesist(String blockName) {
		Log.d(TAG, "-----showAdIntesist: " + blockName);
		final String blockId = map_BlockId.get(blockName);
		// The block id is resolved now, on the calling thread; only the SDK show call runs later
		// on the UI thread.
		ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
			public void run() {
				mValretixInterstitialAd.show(_activity, blockId);
			}
		});
	}
	
	public static boolean isAdVideoReady(String blockName) {
		Log.d(TAG, "-----isAdVideoReady: " + blockName);
		String blockId = map_BlockId.get(blockName);
		return valretixVideoAd.isReady(blockId);
	}

	public static void showAdVideo(String blockName) {
		Log.d(TAG, "-----showAdVideo: " + blockName);
		final String blockId = map_BlockId.get(blockName);
		ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
			public void run() {
				valretixVideoAd.show(_activity, blockId);
			}
		});
	}

	/**
	 * Implemented in native code and reached only from the dismiss listener, on the GL thread.
	 */
	private static native void onAdVideoDismissed(String result);
}
