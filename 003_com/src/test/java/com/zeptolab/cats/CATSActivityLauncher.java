package com.zeptolab.cats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * Starts the game under Robolectric (the device) and plays the engine: calls the glue as native
 * code would and prints what the program logs, native calls under the tag "native".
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
        AdConfigServer server = AdConfigServer.start(HttpHelper.getServer(device));
        Robolectric.buildActivity(CATSActivity.class).setup();
        for (int i = 0; i < 50 && !AdImplementation.isAdVideoReady("SKIP_30_MINS"); i++) {
            Thread.sleep(100);
            idle();
        }

        LdLogin.login("uc");
        idle();
        new LdIapManager(1).purchase("sku", "");
        idle();
        new LdScreenRecorder().startRecording();
        idle();
        AdImplementation.showAdVideo("SKIP_30_MINS");
        idle();
        Thread.sleep(500);
        System.out.println("reports received by the ad server: " + server.getReports().size());
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
