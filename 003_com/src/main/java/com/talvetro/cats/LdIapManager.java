/*
 * Bridges a native billing object, identified by a long handle, to the Whale pay SDK. The
 * constructor reports the setup outcome to native code and subscribes to the event bus. purchase
 * launches channelPay on the UI thread, then maps the SDK result code onto a native success,
 * cancel or failure call on the GL thread. Restore, consume and product requests report success at
 * once without contacting the SDK. cleanup and the activity-destroy event each zero the handle and
 * unsubscribe.
 */
package com.talvetro.cats;

import android.app.Activity;

import com.idsky.single.pack.Whale;
import com.idsky.single.pack.entity.PayResult;
import com.idsky.single.pack.notifier.PayResultListener;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.ActivityResultReceived;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.threads.IThreadManager;

import org.greenrobot.eventbus.Subscribe;

public class LdIapManager {
	/**
	 * Passed back with every native callback; it is zero after cleanup or after the destroy event.
	 */
	private long m_nativeInstance;
	private IThreadManager m_threadManager;
	/**
	 * Read only by onActivityResult, which returns at once while this is false.
	 */
	private boolean m_available = false;
	private boolean m_inventoryRequested = false;
	/**
	 * Static, so it is shared by all instances. setContext must run before purchase, otherwise
	 * purchase reports "activity_is_null".
	 */
	private static Activity mContext = null;
	private static final int m_requestCode = 14242;

	/**
	 * Without a thread manager, setup is reported as false and the method returns before
	 * registering on the event bus, so m_threadManager stays null.
	 */
	public LdIapManager(long nativeInstance) {
		m_nativeInstance = nativeInstance;

		m_threadManager = ServiceLocator.instance().get(IThreadManager.class);
		if (m_threadManager == null) {
			ZLog.taggedError("Billing", "Failed to initialize billing: thread manager is absent.");
			onSetupFinished(m_nativeInstance, false);
			return;
		}
		ServiceLocator.instance().getEventBus().register(this);

		onSetupFinished(m_nativeInstance, true);
	}
	
	public static void setContext(Activity activity) {
		mContext = activity;
	}

	/**
	 * Does the same as onActivityDestroy. Whichever runs first zeroes the handle and unsubscribes;
	 * the second one only logs an error.
	 */
	public void cleanup() {
		if (m_nativeInstance != 0) {
			m_nativeInstance = 0;
			ServiceLocator.instance().getEventBus().unregister(this);
		} else {
			ZLog.taggedError("Billing", "Native instance is already destroyed in \"cleanup\".");
		}
	}

	/**
	 * Reports success straight away; no SDK restore is made.
	 */
	public void restorePurchases() {
		onRestorePurchasesSucceeded(m_nativeInstance);
	}

	private native void onRestorePurchasesSucceeded(long nativeInstance);

	private native void onRestorePurchasesFailed(long nativeInstance, String error);
	
	private native void onSetupFinished(long nativeInstance, boolean success);

	@Subscribe
	public void onActivityResult(ActivityResultReceived event) {
		if (!m_available)
			return;
	}

	@Subscribe
	public void onActivityDestroy(GameActivityOnDestroyCalled event) {
		if (m_nativeInstance != 0) {
			m_nativeInstance = 0;
			ServiceLocator.instance().getEventBus().unregister(this);
		} else {
			ZLog.taggedError("Billing", "Native instance is already destroyed in \"onActivityDestroy\".");
		}
	}

	/**
	 * A failure is reported synchronously when no activity is set. Otherwise the listener is built
	 * here, and the pay call runs on the UI thread.
	 */
	public void purchase(final String sku, final String ext) {
		if(mContext == null) {
			onPurchaseFailed(m_nativeInstance, sku, "activity_is_null");
			return;
		}
		final PayResultListener listener = new PayResultListener() {

			@Override
			public void onPayNotify(final PayResult result) {
				m_threadManager.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						// Result codes: 0 means success, -2 cancel and -3 network error. Any other
						// code fails with the code and message joined together, so code 5 with
						// message "x" gives "5x".
						if (0 == result.code) {
							// Reports the SDK's productId rather than the requested sku. The
							// orderId goes in the signature slot and purchaseData is empty.
							onPurchaseSucceeded(m_nativeInstance, result.productId, result.orderId, "");
						} else if (-2 == result.code) {
							onPurchaseCanceled(m_nativeInstance, sku);
						} else if (-3 == result.code) {
							onPurchaseFailed(m_nativeInstance, sku, "network_error");
							LdUploadException.PayNetworkError();
						} else {
							onPurchaseFailed(m_nativeInstance, sku, result.code + result.msg);
							LdUploadException.PayOtherError();
						}
					}
				});
			}
		};
		m_threadManager.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				// The native isPurchaseDirectly decides the mode argument, 1 or 0.
				Whale.channelPay(mContext, isPurchaseDirectly() ? 1 : 0, sku, ext, listener);
			}
		});
		
		
	}

	/**
	 * Reports success at once without calling the SDK.
	 */
	public void consume(String sku) {
		onConsumeSucceeded(m_nativeInstance, sku);
	}

	/**
	 * Subscriptions use the same channelPay flow as one-off purchases.
	 */
	public void purchaseSubscription(String sku, String ext) {
		purchase(sku, ext);
	}

	/**
	 * Both arrays are ignored, and success is reported immediately.
	 */
	public void requestProductsData(String[] skuIds, String[] itemTypes) {
		onRequestProductsSucceeded(m_nativeInstance);
	}

	private native void onRequestProductsSucceeded(long nativeInstance);

	private native void onRequestProductsFailed(long nativeInstance, String error);
	
	private native void onSkuDetailsReceived(long nativeInstance, SkuDetails skuDetails);

	private native boolean isPurchaseDirectly();
	
	private native void onPurchaseSucceeded(long nativeInstance, String sku, String signature, String purchaseData);

	private native void onPurchaseRestored(long nativeInstance, String sku, String signature, String purchaseData);
	
	private native void onPurchaseFailed(long nativeInstance, String sku, String error);
	
	private native void onPurchaseCanceled(long nativeInstance, String sku);
	
	private native void onConsumeFailed(long nativeInstance, String sku, String error);
	
	private native void onConsumeSucceeded(long nativeInstance, String sku);
}
