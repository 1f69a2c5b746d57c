package com.zeptolab.cats;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game under Robolectric (the device) and plays the engine: calls the glue as native
 * code would and prints what the program logs, native calls under the tag "native". The device's
 * user grants the recording's permissions and consent; MediaProjection's callback rule (Android 14)
 * stays off, as a device keeps it for the app's target SDK 33.
 */
@RunWith(RobolectricTestRunner.class)
public class CATSActivityLauncher {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        SdkConfig.logEnabled = true;
        Application device = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        ConnectivityManager cm = (ConnectivityManager) device.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(device).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(device.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.android.systemui", "com.android.systemui.media.MediaProjectionPermissionActivity"));
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            public boolean isChangeEnabled(long changeId) {
                return changeId != 269849258L; // MEDIA_PROJECTION_REQUIRE_CALLBACK
            }
        });
        AdConfigServer server = AdConfigServer.start(HttpHelper.getServer(device));
        Activity activity = Robolectric.buildActivity(CATSActivity.class).setup().get();
        for (int i = 0; i < 50 && !(AdImplementation.isAdVideoReady("SKIP_30_MINS")
                && AdImplementation.isAdIntersistReady("AD_INTESIST")); i++) {
            Thread.sleep(100);
            idle();
        }

        LdLogin.login("uc");
        idle();
        new LdIapManager(1).purchase("sku", "");
        idle();
        LdScreenRecorder recorder = new LdScreenRecorder();
        recorder.startRecording();
        idle();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(projection));
        idle();
        recorder.stopRecording();
        idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AdImplementation.showAdVideo("SKIP_30_MINS");
        idle();
        if (AdImplementation.isAdIntersistReady("AD_INTESIST")) {
            AdImplementation.showAdIntesist("AD_INTESIST");
            idle();
        }
        LdLogin.logout();
        idle();
        Thread.sleep(500);
        System.out.println("reports received by the ad server: " + server.getReports().size());
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
