package com.zeptolab.cats;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.s1.lib.config.SdkConfig;
import com.talvetro.cats.LdIapManager;
import com.talvetro.cats.LdLogin;
import com.talvetro.cats.LdScreenRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric (the device) and plays the engine: calls the glue as native
 * code would and prints what the program logs, native calls under the tag "native".
 */
@RunWith(RobolectricTestRunner.class)
public class CATSActivityLauncher {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        SdkConfig.logEnabled = true;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-0001");
        Robolectric.buildActivity(CATSActivity.class).setup();
        idle();

        LdLogin.login("uc");
        idle();
        new LdIapManager(1).purchase("sku", "");
        idle();
        new LdScreenRecorder().startRecording();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
