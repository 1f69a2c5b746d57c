/*
 * Tests for the UC channel glue: registering dynamic payment and running its pay flow, mapping pay
 * result codes to plugin statuses, order callbacks, and the exit dialog and logout. The handler
 * records only each plugin result's status, in call order, so assertions compare whole lists of
 * status names.
 */
package com.dorribex.jo.android.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.idsky.lib.plugin.PluginResult;
import com.idsky.lib.plugin.PluginResultHandler;
import com.idsky.single.pack.entity.PayResult;
import com.idsky.single.pack.notifier.ExitListener;
import com.idsky.single.pack.notifier.LogoutListener;
import com.idsky.single.pack.notifier.PayOrderListener;
import com.zeptolab.cats.StartedGameTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UCChannelTest extends StartedGameTest {
    private final List<Object> results = new ArrayList<Object>();

    private final PluginResultHandler handler = new PluginResultHandler() {
        public void onHandlePluginResult(PluginResult result) {
            results.add(result.getStatus());
        }
    };

    @Test
    public void dynamicPaymentRegistersAndPaysUnpaid() {
        // Registration is visible only in the Idsky log, and the test expects that exact line.
        DynamicPayment.notifyAddPayment();
        assertTrue(logsOf("Idsky").contains("payment method 38 (uc_pay) registered"));

        HashMap<String, Object> callInfo = new HashMap<String, Object>();
        callInfo.put("context", activity);
        callInfo.put("identifier", "gold");
        callInfo.put("name", "Gold");
        callInfo.put("price", 6.0f);
        callInfo.put("order.id", "order-1");
        // When context, identifier, name, price and order id are all present, the pay goes through
        // to the channel, and once the looper has run the recorded status is CANCEL.
        new DynamicPayment().pay(callInfo, handler);
        idle();
        assertEquals(PluginResult.Status.CANCEL, results.get(0));
    }

    @Test
    public void payResultCodesMapToPluginStatuses() {
        PayCallbackAdapter adapter = new PayCallbackAdapter(new DynamicPayment(), handler);
        // Codes 0, -2, -1 and -3 are sent in that order and must come out as OK, CANCEL, ERROR,
        // ERROR, so both -1 and -3 count as errors.
        for (int code : new int[] {0, -2, -1, -3}) {
            adapter.onPayNotify(new PayResult(code, "msg", "gold", DynamicPayment.PAY_METHOD_ID, 1));
        }
        assertEquals("[OK, CANCEL, ERROR, ERROR]", results.toString());
    }

    @Test
    public void payWithoutOrderIdFailsOnItsParameters() {
        HashMap<String, Object> callInfo = new HashMap<String, Object>();
        callInfo.put("context", activity);
        callInfo.put("identifier", "gold");
        // Without an order id, ERROR is recorded straight away, before the looper is idled.
        new DynamicPayment().pay(callInfo, handler);
        assertEquals(PluginResult.Status.ERROR, results.get(0));

        // Adding only the order id turns the same map into a pay that ends in CANCEL once the
        // looper is idled.
        callInfo.put("order.id", "order-2");
        new DynamicPayment().pay(callInfo, handler);
        idle();
        assertEquals("[ERROR, CANCEL]", results.toString());
    }

    @Test
    public void orderWithoutPaymentResultKeepsTheLastOrder() {
        // The static PayHandler fields are seeded with an earlier order. Although the callback map
        // carries new-order, the order passed to the listener keeps the earlier id and time and
        // takes only serial-1 as its extra info.
        PayHandler.payTime = 42L;
        PayHandler.payInfo = "earlier-order";
        final List<PayResult> orders = new ArrayList<PayResult>();
        PayOrderListener listener = new PayOrderListener() {
            public void onCreateOrder(PayResult order) {
                orders.add(order);
            }

            public void onPayNotify(PayResult result) {
            }
        };
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("identifier", "gold");
        map.put("order.id", "new-order");
        new OrderCallbackAdapter(new PayHandler(), "serial-1", listener, "gold", activity, 0)
                .onOrderCreated(map);
        assertEquals("earlier-order", orders.get(0).orderId);
        assertEquals(42L, orders.get(0).time);
        assertEquals("serial-1", orders.get(0).extraInfo);
    }

    @Test
    public void exitAndLogoutReachTheirListenersOnce() {
        final List<String> heard = new ArrayList<String>();
        ExitListener exit = new ExitListener() {
            public void onConfirmed() {
                heard.add("exit confirmed");
            }

            public void onCanceled() {
                heard.add("exit cancelled");
            }
        };
        LogoutListener logout = new LogoutListener() {
            public void onSuccess() {
                heard.add("logged out");
            }

            public void onFailed(int code, String msg) {
                heard.add("logout failed");
            }
        };
        UC uc = new UC();
        // The negative button gives a cancel and the positive button a confirm, and each dialog
        // reports exactly once.
        uc.exit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        uc.exit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Two logouts in a row both report success.
        uc.logout(activity, logout);
        idle();
        uc.logout(activity, logout);
        idle();
        assertEquals("[exit cancelled, exit confirmed, logged out, logged out]", heard.toString());

        // With a null activity, exit reports a cancel immediately, without any button press or
        // looper idle.
        uc.exit(null, exit);
        assertEquals("exit cancelled", heard.get(4));
    }
}
