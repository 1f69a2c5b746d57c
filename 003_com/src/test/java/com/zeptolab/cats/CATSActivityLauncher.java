/*
 * Starts the game activity under Robolectric with a fixed Android id, wifi and screen recording
 * allowed, puts the local ad config server up first, then calls the glue in the order native code
 * would: it waits for both ads, logs in on the "uc" channel, buys, records the screen through the
 * consent screen, shows the video and maybe the interstitial, and logs out. After each call idle()
 * runs the main looper so the answers the SDKs post are delivered before the next step.
 */
package com.zeptolab.cats;

import static com.zeptolab.cats.StartedGameTest.allowScreenRecording;
import static com.zeptolab.cats.StartedGameTest.answerConsent;
import static com.zeptolab.cats.StartedGameTest.await;
import static com.zeptolab.cats.StartedGameTest.idle;
import static com.zeptolab.cats.StartedGameTest.useWifi;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import adserver.AdConfigServer;

import com.s1.lib.config.SdkConfig;
import com.talvetro.cats.AdImplementation;
import com.talvetro.cats.LdIapManager;
import com.talvetro.cats.LdLogin;
import com.talvetro.cats.LdScreenRecorder;
import com.valretix.adutil.network.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game under Robolectric (the device) and plays the engine: calls the glue as native
 * code would and prints what the program logs, native calls under the tag "native". The device is
 * on wifi; its user allows the recording as in StartedGameTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CATSActivityLauncher {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        SdkConfig.logEnabled = true;
        Application device = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        useWifi(device);
        allowScreenRecording(device);
        // The server is up before the activity is built, so the ad loads that await waits for can
        // reach it.
        AdConfigServer server = AdConfigServer.start(HttpHelper.getServer(device));
        Activity activity = Robolectric.buildActivity(CATSActivity.class).setup().get();
        // await gives up after 100 rounds of 50 ms, about five seconds, and its false result is
        // not checked, so the run goes on without the ads.
        await(() -> AdImplementation.isAdVideoReady("SKIP_30_MINS")
                && AdImplementation.isAdIntersistReady("AD_INTESIST"));

        LdLogin.login("uc");
        idle();
        new LdIapManager(1).purchase("sku", "");
        idle();
        LdScreenRecorder recorder = new LdScreenRecorder();
        recorder.startRecording();
        idle();
        // With recording allowed, startRecording opens the system consent screen for a result; its
        // intent is taken here and answered with OK and a projection.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        answerConsent(activity, consent);
        idle();
        recorder.stopRecording();
        idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AdImplementation.showAdVideo("SKIP_30_MINS");
        idle();
        // Checked again because the video shown just before may have changed what is loaded.
        if (AdImplementation.isAdIntersistReady("AD_INTESIST")) {
            AdImplementation.showAdIntesist("AD_INTESIST");
            idle();
        }
        LdLogin.logout();
        idle();
        // Reports are posted to the server on its own thread, so this pause lets late ones arrive
        // before they are counted.
        Thread.sleep(500);
        System.out.println("reports received by the ad server: " + server.getReports().size());
        server.stop();
    }
}
