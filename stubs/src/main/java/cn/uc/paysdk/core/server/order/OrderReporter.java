// Stand-in for UC's pay SDK: reports an order's outcome (1 paid, 2 cancelled, 0 failed).
package cn.uc.paysdk.core.server.order;

import android.util.Log;

public class OrderReporter {
    public static void report(String orderId, String trackOrderId, int payMode, int state) {
        Log.i("OrderReporter", "order=" + orderId + " track=" + trackOrderId + " mode=" + payMode
                + " state=" + state);
    }
}
