package com.valretix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdConfigServer;

import com.valretix.adutil.network.HttpHelper;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.NativeConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A native ad block as an app would use it: syncs the block's type-5 config, then asks whether an
 * ad is ready and which platform serves it, before and after the platform (which fetches the
 * block's DSP ads) is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExample {
    static final String BLOCK = "YOUR_FINISH_NATIVE_BLOCK_ID";

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfigServer server = AdConfigServer.start(HttpHelper.getServer(activity));
        ValretixAds.init(activity, "YOUR_VALRETIX_APP_KEY");

        final boolean[] synced = {false};
        AdConfigAnalysis.getInstance().syncConfig(activity, "YOUR_VALRETIX_APP_KEY", 5, new String[]{BLOCK},
                BLOCK, null, blockId -> synced[0] = true);
        for (int i = 0; i < 50 && !synced[0]; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NativeConfigManager manager = (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(BLOCK);
        System.out.println("before: getCacheReady=" + manager.getCacheReady(BLOCK)
                + " choseLuckyPlatform=" + manager.choseLuckyPlatform(BLOCK));
        manager.getNotReadyNormal();
        for (int i = 0; i < 50 && !manager.getCacheReady(BLOCK); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("after: getCacheReady=" + manager.getCacheReady(BLOCK)
                + " choseLuckyPlatform=" + manager.choseLuckyPlatform(BLOCK)
                + " ad=" + manager.getAdData().getAdInfos());
        server.stop();
    }
}
