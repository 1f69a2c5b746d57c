/*
 * Runs the channel end to end under Robolectric as a host app would: checks availability,
 * initialises it with app id, key and game id, starts a payment, then prints the messages logged
 * under the PayResultNotifier tag and the SDK version. The main looper is drained after init and
 * after startPay so work posted to it runs before the results are read.
 */
package cn.uc.paysdk.core.chinamobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.paysdk.config.SdkConstants;
import cn.uc.paysdk.core.server.order.PayRequest;
import cn.uc.paysdk.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Does the host's part for ChinaMobilePay and prints what comes of it. */
@RunWith(RobolectricTestRunner.class)
public class ChinaMobilePayExample {
    @Test
    public void run() {
        // Sends every Log call to standard output so the channel's own logging shows in the run.
        ShadowLog.stream = System.out;
        Logger.enabled = true;
        Context app = RuntimeEnvironment.getApplication();
        SdkConstants.appContext = app;

        ChinaMobilePay channel = new ChinaMobilePay();
        System.out.println("isModuleAvailable: " + channel.isModuleAvailable(app, new Bundle()));
        Bundle params = new Bundle();
        params.putString("app_id", "300008000001");
        params.putString("app_key", "ABCDEF0123456789");
        params.putString("game_id", "game-1");
        channel.init(app, params);
        shadowOf(Looper.getMainLooper()).idle();

        channel.startPay(app, new PayRequest("order-1", "product-1", "30000800000101"));
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayResultNotifier")) {
            System.out.println("result: " + item.msg);
        }
        System.out.println("getSdkVersion: " + channel.getSdkVersion());
    }
}
