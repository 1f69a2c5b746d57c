/*
 * Robolectric tests for Logger and for the payment outcome of ChinaMobilePay. Each payment test
 * builds a fresh channel and runs init and then startPay, draining the main looper after each. It
 * then reads the result back from the logs: the single PayResultNotifier message and the first
 * OrderReporter message.
 */
package cn.uc.paysdk.core.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.paysdk.core.server.order.PayRequest;
import cn.uc.paysdk.logging.Logger;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChinaMobilePayTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Logger starts disabled and the log buffer is cleared, so each test sees only its own
        // entries.
        Logger.enabled = false;
        ShadowLog.clear();
    }

    /**
     * Returns the notifier message and the first order-report message joined by " | ", so a test
     * checks the outcome with startsWith and the report state with endsWith, as in "cancelled
     * game=game-7 order=order-7 ... | ... state=2".
     */
    private String payAfterInit(Bundle params) {
        ChinaMobilePay channel = new ChinaMobilePay();
        assertTrue(channel.isModuleAvailable(app, new Bundle()));
        channel.init(app, params);
        shadowOf(Looper.getMainLooper()).idle();
        channel.startPay(app, new PayRequest("order-7", "product-7", "paycode-7"));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("PayResultNotifier");
        assertEquals(1, results.size());
        return results.get(0).msg + " | " + ShadowLog.getLogsForTag("OrderReporter").get(0).msg;
    }

    @Test
    public void loggerWritesOnlyWhenEnabledAndFillsDefaults() {
        Logger.debug("tag", "hidden");
        assertTrue(ShadowLog.getLogs().isEmpty());

        Logger.enabled = true;
        // An empty tag and a null message are replaced by Logger.defaultTag and
        // Logger.defaultMessage; the exception call below keeps its tag but logs defaultMessage
        // for an exception without a message.
        Logger.debug("", null);
        Logger.exception("file", new RuntimeException());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(2, logs.size());
        assertEquals(Logger.defaultTag, logs.get(0).tag);
        assertEquals(Logger.defaultMessage, logs.get(0).msg);
        assertEquals("file", logs.get(1).tag);
        assertEquals(Logger.defaultMessage, logs.get(1).msg);
    }

    @Test
    public void unpaidOrderIsReportedAsCancelled() {
        Bundle params = new Bundle();
        params.putString("app_id", "app");
        params.putString("app_key", "key");
        params.putString("game_id", "game-7");
        String result = payAfterInit(params);
        assertTrue(result, result.startsWith("cancelled game=game-7 order=order-7"));
        assertTrue(result, result.endsWith("state=2"));
    }

    @Test
    public void otherFailureIsReportedAsFailed() {
        // Without app_id and app_key the payment ends as failed with state=0, where the keyed run
        // ends as cancelled with state=2.
        Bundle params = new Bundle();
        params.putString("game_id", "game-8");
        String result = payAfterInit(params);
        assertTrue(result, result.startsWith("failed game=game-8 order=order-7"));
        assertTrue(result, result.endsWith("state=0"));
    }
}
