/*
 * Tests of the game's ad layer through AdImplementation against the ad config server: rewarded
 * video readiness and playback, failure without Wi-Fi, interstitials, falling back to cached
 * config, and per-key daily show limits. showVideo waits for readiness, shows the video, idles the
 * looper and reports whether a native callback was added. The SDK's HTTP executor is reached by
 * reflection, so tests can block its queue or drain it.
 */
package com.talvetro.cats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdConfigServer;

import cn.sirius.nga.properties.NGAVideoListener;

import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.PrefUtil;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.video.AliyunVideo;
import com.zeptolab.cats.StartedGameTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Test;

public class AdJobsTest extends StartedGameTest {
    private static final String SKIP = "SKIP_30_MINS";
    private static final String SKIP_ID = "YOUR_SKIP_30_MINS_BLOCK_ID";
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000, used to move a stored day-zero point
     * back by a day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private boolean showVideo(String blockName) throws InterruptedException {
        assertTrue(await(() -> AdImplementation.isAdVideoReady(blockName)));
        int before = natives().size();
        AdImplementation.showAdVideo(blockName);
        idle();
        // True only if the show added at least one native callback; false means no reward was
        // reported.
        return natives().size() > before;
    }

    /** The ad SDK's HTTP thread: requests run there one after another. */
    private static ExecutorService http() throws Exception {
        // The field is read with a null target, and the cast assumes it holds an ExecutorService.
        return (ExecutorService) field(HttpHelper.class, "sExecutor").get(null);
    }

    private static int impressions(String key) {
        return ShowLimitHelper.getShowLimit(key).getImpression();
    }

    @Test
    public void rewardedVideoGetsReadyAndPlaysToItsReward() throws Exception {
        assertTrue(await(() -> AdImplementation.isAdVideoReady(SKIP)));
        final CountDownLatch answer = new CountDownLatch(1);
        // This task holds the HTTP thread until answer is counted down, so the restart's config
        // request waits in the queue and the video cannot be ready yet.
        http().execute(() -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        restartGame();
        assertFalse(AdImplementation.isAdVideoReady(SKIP));
        // Releasing the latch lets the queued request finish; with Wi-Fi both videos then play,
        // and each dismissal carries 1.
        answer.countDown();

        useWifi(activity);
        assertTrue(showVideo(SKIP));
        assertTrue(showVideo("PROPS_ADD"));
        assertEquals("[onAdVideoDismissed(1), onAdVideoDismissed(1)]", natives().toString());
    }

    @Test
    public void videoWithoutWifiFailsWithoutReward() throws Exception {
        // useWifi is not called here, so the show fails and the failure log names the skip block
        // id.
        assertFalse(showVideo(SKIP));
        assertTrue(logsOf("AdImplementation").contains("onAdsFailure=blockId:" + SKIP_ID));
    }

    @Test
    public void interstitialIsShownAndClosed() throws Exception {
        assertTrue(await(() -> AdImplementation.isAdIntersistReady("AD_INTESIST")));
        AdImplementation.showAdIntesist("AD_INTESIST");
        idle();
        // The log must show the close straight after the show for this block, and a single
        // impression is counted under both the block id and the platform key.
        String events = logsOf("ValretixAds_ValretixInterstitialAd");
        assertTrue(events, events.contains("onAdShow: YOUR_AD_INTESIST_BLOCK_ID Aliyun\nonAdClose: YOUR_AD_INTESIST_BLOCK_ID"));
        assertEquals(1, impressions("YOUR_AD_INTESIST_BLOCK_ID"));
        assertEquals(1, impressions("interstitialAliyun"));
    }

    @Test
    public void configFallsBackToTheCacheWhenTheServerIsDown() throws Exception {
        assertTrue(await(() -> AdImplementation.isAdVideoReady(SKIP)));
        // With the server down, a restart still becomes ready from the cached config.
        server.stop();
        try {
            restartGame();
            assertTrue(await(() -> AdImplementation.isAdVideoReady(SKIP)));

            // Once video_data is cleared, the next restart has no config to fall back on, so the
            // video is not ready and showing it reports nothing.
            PrefUtil.putString("video_data", "");
            restartGame();
            // Submitting an empty task and waiting for it drains every request queued before it on
            // the HTTP thread.
            http().submit(() -> { }).get();
            idle();
            assertFalse(AdImplementation.isAdVideoReady(SKIP));
            AdImplementation.showAdVideo(SKIP);
            idle();
            assertTrue(natives().isEmpty());
        } finally {
            // The server field gets a new running server even when an assertion fails.
            server = AdConfigServer.start(HttpHelper.getServer(activity));
        }
    }

    @Test
    public void showLimitsCountUnderTheirKeysAndRestartNextDay() throws Exception {
        useWifi(activity);
        assertTrue(showVideo(SKIP));
        assertTrue(showVideo(SKIP));
        // The first two shows are counted under the priority key and the third under the normal
        // key. The block key counts all three, and a fourth show is refused with block not
        // allowed.
        assertEquals(2, impressions("videoAliyunpriorit"));
        assertEquals(0, impressions("videoAliyun"));
        assertTrue(showVideo(SKIP));
        assertEquals(1, impressions("videoAliyun"));
        assertEquals(3, impressions(SKIP_ID));

        assertFalse(showVideo(SKIP));
        assertTrue(logsOf("AdImplementation").contains("message: block not allowed"));

        // Moving the stored day-zero point back one day makes the next show open a new day, so the
        // block count drops back to 1.
        ShowLimit yesterday = ShowLimitHelper.getShowLimit(SKIP_ID);
        yesterday.setDayZeroPoint(yesterday.getDayZeroPoint() - DAY);
        PrefUtil.putString(SKIP_ID, yesterday.encode(null).toString());
        restartGame();
        useWifi(activity);
        assertTrue(showVideo(SKIP));
        assertEquals(1, impressions(SKIP_ID));
    }

    @Test
    public void showLimitHelperCountsPerDay() {
        // Two updates give 2. With the saved day moved back, one more update resets the count and
        // gives 1. syncShowLimit on yesterday's record returns 0, and getShowLimit then also reads
        // 0.
        ShowLimitHelper.updateShowLimit("key");
        ShowLimitHelper.updateShowLimit("key");
        assertEquals(2, impressions("key"));

        ShowLimit yesterday = ShowLimitHelper.getShowLimit("key");
        yesterday.setDayZeroPoint(yesterday.getDayZeroPoint() - DAY);
        PrefUtil.putString("key", yesterday.encode(null).toString());
        ShowLimitHelper.updateShowLimit("key");
        assertEquals(1, impressions("key"));

        PrefUtil.putString("key", yesterday.encode(null).toString());
        assertEquals(0, ShowLimitHelper.syncShowLimit("key").getImpression());
        assertEquals(0, impressions("key"));
    }

    @Test
    public void aliyunVideoReplaysItsCloseOnResumeAfterError5007() throws Exception {
        assertTrue(await(() -> AdImplementation.isAdVideoReady(SKIP)));
        AliyunVideo video = (AliyunVideo) VideoFactory.getInstance().getPlatform(AliyunVideo.NAME);
        // Error 5007 is sent through the platform's own listener, reached by reflection, and
        // reports nothing at once. The close is reported on the next pause and resume, and a
        // second pause and resume does not repeat it.
        NGAVideoListener listener = (NGAVideoListener) field(AliyunVideo.class, "mVideoListener").get(video);
        listener.onErrorAd(5007, "closed by the system");
        idle();
        assertTrue(natives().isEmpty());

        controller.pause().resume();
        idle();
        controller.pause().resume();
        idle();
        assertEquals("[onAdVideoDismissed(1)]", natives().toString());
    }
}
