/*
 * Tests of the splash and native ad paths against the ad config server. showSplash fetches the
 * type-4 config through HttpHelper and feeds it to a SplashMediationStrategy bound to a new
 * container, recording listener callbacks in heard. syncNative syncs the type-5 native config and
 * returns its NativeConfigManager. Further cases cover cached native ads while the server is down,
 * the block's rate and daily limit, and that not-ready lists hold each block once.
 */
package com.valretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import adserver.AdConfigServer;

import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.config.NativeConfigManager;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.SplashAdListener;
import com.valretix.strategy.SplashMediationStrategy;
import com.zeptolab.cats.StartedGameTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SplashAndNativeTest extends StartedGameTest {
    private static final String APP_KEY = "YOUR_VALRETIX_APP_KEY";
    private static final String SPLASH = "YOUR_SPLASH_BLOCK_ID";
    private static final String NATIVE = "YOUR_FINISH_NATIVE_BLOCK_ID";
    /**
     * Callbacks in the order they arrive; the present and dismissed entries also record the
     * container's child count at that moment.
     */
    private final List<String> heard = new ArrayList<String>();
    private FrameLayout container;

    /** Gives the strategy the type-4 config from the ad server; serverUp false stops it before the pick. */
    private void showSplash(boolean serverUp) throws Exception {
        // Each call gets a new container, so child counts start at 0.
        container = new FrameLayout(activity);
        final SplashMediationStrategy strategy = new SplashMediationStrategy(activity, container, APP_KEY, SPLASH,
                new SplashAdListener() {
                    public void onAdsReady(String blockId) {
                        heard.add("ready");
                    }

                    public void onAdsPresent(String blockId) {
                        heard.add("present " + container.getChildCount());
                    }

                    public void onAdsFailure(String blockId, ValretixAdsError error, String message) {
                        heard.add("failure " + message);
                    }

                    public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
                        heard.add("dismissed " + state + " " + container.getChildCount());
                    }

                    public void onAdsClick(String blockId) {
                        heard.add("click");
                    }

                    public void onAdSkip(long skipTime) {
                        heard.add("skip");
                    }
                });
        final List<Map<String, Object>> config = new ArrayList<Map<String, Object>>();
        // Only a success map is kept, so a failed request leaves config empty and the await below
        // fails.
        HttpHelper.getInstance().getConfig(activity, 4, APP_KEY, new String[]{SPLASH}, SPLASH, null,
                new AdRequestStateListener() {
                    public void onRequestStart() {
                    }

                    public void onRequestSuccess(int adType, Map<String, Object> dataMap) {
                        config.add(dataMap);
                    }

                    public void onRequestFailed(int adType, int statusCode) {
                    }
                });
        assertTrue(await(() -> !config.isEmpty()));
        strategy.parseData(config.get(0));
        // The server is stopped only after parsing, so the config is known but the show cannot
        // reach the server; splashWithoutAnAdFails expects a preload time out from this.
        if (!serverUp) {
            server.stop();
        }
        // The call passes null ad info, so the test depends only on the parsed config.
        strategy.chosePlatformAndShow(null);
    }

    private NativeConfigManager syncNative() throws Exception {
        final List<String> synced = new ArrayList<String>();
        AdConfigAnalysis.getInstance().syncConfig(activity, APP_KEY, 5, new String[]{NATIVE}, NATIVE, null,
                blockId -> synced.add(blockId));
        // Completion is signalled only through the callback, so the list must be non-empty before
        // the processor is read.
        assertTrue(await(() -> !synced.isEmpty()));
        // The cast assumes that the processor for a type-5 block is a NativeConfigManager.
        return (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(NATIVE);
    }

    @Test
    public void splashIsShownClickedAndDismissedAfterItsShowTime() throws Exception {
        showSplash(true);
        // The test waits for the ad view, then clicks it. After 2 s only present and click have
        // been recorded; one more second brings the dismissal, with COMPLETED and an empty
        // container, so the dismissal comes after 2 s and by 3 s.
        assertTrue(await(() -> container.getChildCount() == 1));
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[present 1, click]", heard.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[present 1, click, dismissed COMPLETED 0]", heard.toString());
    }

    @Test
    public void splashWithoutAnAdFails() throws Exception {
        try {
            showSplash(false);
            // Within 3 s the only callback is the preload time out failure, and nothing has been
            // added to the container.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("[failure preload time out]", heard.toString());
            assertEquals(0, container.getChildCount());
        } finally {
            server = AdConfigServer.start(HttpHelper.getServer(activity));
        }
    }

    @Test
    public void nativePlatformIsPickedOnceItsAdsArrive() throws Exception {
        final NativeConfigManager manager = syncNative();
        // Before the DSP ads arrive, the cache is not ready and no platform is chosen. Once
        // getNotReadyNormal has run and the cache is ready, Valretix is the platform chosen.
        assertFalse(manager.getCacheReady(NATIVE));
        assertNull(manager.choseLuckyPlatform(NATIVE));
        manager.getNotReadyNormal();
        assertTrue(await(() -> manager.getCacheReady(NATIVE)));
        assertEquals("Valretix", manager.choseLuckyPlatform(NATIVE).getThirdPartyName());
        // The first ad's click URL must carry the app key as an app parameter, with other
        // parameters on both sides.
        assertTrue(manager.getAdData().getAdInfos().get(0).getClickUrl().contains("&app=" + APP_KEY + "&"));
    }

    @Test
    public void nativeAdsComeFromTheCacheWhenTheServerIsDown() throws Exception {
        // The cache is filled while the server is up, and the game then restarts with the server
        // down. syncDspConfig still calls back, and the first ad id comes from the cache.
        syncNative().getNotReadyNormal();
        assertTrue(await(() -> AdConfigAnalysis.getInstance().getConfigProcessor(NATIVE).getAdData() != null));
        server.stop();
        try {
            restartGame();
            final List<String> synced = new ArrayList<String>();
            AdConfigAnalysis.getInstance().syncDspConfig(activity, APP_KEY, 5, new String[]{NATIVE}, NATIVE,
                    blockId -> synced.add(blockId));
            assertTrue(await(() -> !synced.isEmpty()));
            assertEquals("native-1", AdConfigAnalysis.getInstance().getConfigProcessor(NATIVE)
                    .getAdData().getAdInfos().get(0).getAdId());
        } finally {
            server = AdConfigServer.start(HttpHelper.getServer(activity));
        }
    }

    @Test
    public void nativeBlockRulesFollowItsRateAndDailyLimit() throws Exception {
        NativeConfigManager manager = syncNative();
        // Only the synced block is allowed. The limit check passes at 0 and at 1 impression and
        // fails at 2, so this block's daily limit is reached after two shows.
        assertTrue(manager.judgeBlockIsAllow(NATIVE));
        assertFalse(manager.judgeBlockIsAllow("unknown"));
        assertTrue(manager.impressionLimit(NATIVE));
        ShowLimitHelper.updateShowLimit(NATIVE);
        assertTrue(manager.impressionLimit(NATIVE));
        ShowLimitHelper.updateShowLimit(NATIVE);
        assertFalse(manager.impressionLimit(NATIVE));
    }

    /** Two blocks, each with a normal and a priority config for the platform. */
    private static List<ThirdPartyBlockInfo> twoBlocks(String platform) throws Exception {
        // Each block gets the same one-entry list as both configs and prioritConfig, using its own
        // id as the block id and the third-party block id.
        List<ThirdPartyBlockInfo> blocks = new ArrayList<ThirdPartyBlockInfo>();
        for (String id : new String[] {"block-a", "block-b"}) {
            JSONArray configs = new JSONArray().put(new JSONObject().put("thirdPartyName", platform).put("thirdBlockId", id));
            ThirdPartyBlockInfo block = new ThirdPartyBlockInfo();
            block.decode(new JSONObject().put("blockId", id).put("configs", configs).put("prioritConfig", configs));
            blocks.add(block);
        }
        return blocks;
    }

    @Test
    public void notReadyListsHoldEachBlockOnce() throws Exception {
        InterstitialConfigManager interstitial = new InterstitialConfigManager();
        interstitial.setThirdPartyBlockInfos(twoBlocks("Aliyun"));
        // Each manager lists each of the two blocks exactly once, in both the normal and the
        // priority not-ready list.
        assertEquals(2, interstitial.getNotReadyNormal().size());
        assertEquals(2, interstitial.getNotReadyPriorit().size());
        NativeConfigManager nativeManager = new NativeConfigManager();
        nativeManager.setThirdPartyBlockInfos(twoBlocks("Valretix"));
        assertEquals(2, nativeManager.getNotReadyNormal().size());
        assertEquals(2, nativeManager.getNotReadyPriorit().size());
    }
}
