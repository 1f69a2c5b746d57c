// Stand-in for UC's pay SDK: hands a pay result to the game; here it prints it.
package cn.uc.paysdk.core.callback.result;

import android.content.Context;
import android.util.Log;

public class PayResultNotifier {
    private static final String TAG = "PayResultNotifier";

    public static void notifySuccess(Context context, String gameId, String userId, String orderId,
            String payCode, String extra) {
        Log.i(TAG, "success game=" + gameId + " order=" + orderId + " paycode=" + payCode);
    }

    public static void notifyFailure(Context context, String gameId, String orderId, String payCode,
            String reason, String extra, boolean cancelled) {
        Log.i(TAG, (cancelled ? "cancelled" : "failed") + " game=" + gameId + " order=" + orderId
                + " paycode=" + payCode + " reason=" + reason);
    }
}
