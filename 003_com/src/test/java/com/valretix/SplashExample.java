/*
 * Runnable example that shows a splash ad in a Robolectric activity against the ad config server
 * and prints every listener callback; it asserts nothing. The type-4 config request passes its
 * data map to the strategy, which parses it, then picks and shows a platform. The test then polls
 * the main looper until the container holds a view, clicks that view, and lets three seconds pass
 * before stopping the server.
 */
package com.valretix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import adserver.AdConfigServer;

import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.listener.SplashAdListener;
import com.valretix.strategy.SplashMediationStrategy;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A splash ad as an app would show it: the type-4 config from the ad server goes to
 * SplashMediationStrategy on an activity's container, which picks the platform and shows it.
 * Prints what the listener hears.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
    static final String APP_KEY = "YOUR_VALRETIX_APP_KEY";
    static final String BLOCK = "YOUR_SPLASH_BLOCK_ID";

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        // The container becomes the content view, so the ad view lands in the activity's view
        // tree.
        activity.setContentView(container);
        // The server listens at the address HttpHelper.getServer gives, which is where the SDK
        // sends its requests.
        AdConfigServer server = AdConfigServer.start(HttpHelper.getServer(activity));
        ValretixAds.init(activity, APP_KEY);

        final SplashMediationStrategy strategy = new SplashMediationStrategy(activity, container, APP_KEY, BLOCK,
                new SplashAdListener() {
                    public void onAdsReady(String blockId) {
                        System.out.println("splash ready: " + blockId);
                    }

                    public void onAdsPresent(String blockId) {
                        System.out.println("splash present: " + blockId + ", container holds "
                                + container.getChildCount() + " view");
                    }

                    public void onAdsFailure(String blockId, ValretixAdsError error, String message) {
                        System.out.println("splash failure: " + blockId + " " + error + " " + message);
                    }

                    public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
                        System.out.println("splash dismissed: " + blockId + " " + state + ", container holds "
                                + container.getChildCount() + " views");
                    }

                    public void onAdsClick(String blockId) {
                        System.out.println("splash click: " + blockId);
                    }

                    public void onAdSkip(long skipTime) {
                        System.out.println("splash skip: " + skipTime);
                    }
                });
        HttpHelper.getInstance().getConfig(activity, 4, APP_KEY, new String[]{BLOCK}, BLOCK, null,
                new AdRequestStateListener() {
                    public void onRequestStart() {
                    }

                    public void onRequestSuccess(int adType, Map<String, Object> dataMap) {
                        // Parsing and showing happen only inside the success callback, so if the
                        // config request fails nothing is shown and only the status code is
                        // printed.
                        strategy.parseData(dataMap);
                        strategy.chosePlatformAndShow(null);
                    }

                    public void onRequestFailed(int adType, int statusCode) {
                        System.out.println("splash config failed: " + statusCode);
                    }
                });
        // Up to 50 rounds of a 100 ms sleep and a looper idle allow about 5 s for the ad view to
        // appear, and the loop stops early once it does.
        for (int i = 0; i < 50 && container.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The click is skipped when no view arrived, so a missing ad does not throw here.
        if (container.getChildCount() > 0) {
            container.getChildAt(0).performClick();
        }
        // As in SplashAndNativeTest, the dismissal arrives within three seconds of the click, so
        // it prints before the server stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.stop();
    }
}
