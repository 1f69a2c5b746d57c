// Stand-in for China Mobile's billing SDK. It takes no payment: an order is answered unpaid,
// cancelled once the SDK is initialised, failed before that.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseCode;

public class Purchase {
    private static Purchase instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;
    private String appKey;
    private boolean initialized;

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(String code) {
        if (PurchaseCode.INIT_OK.equals(code)) return "init ok";
        if (PurchaseCode.INIT_FAILED.equals(code)) return "app id or app key missing";
        if (PurchaseCode.NOT_INIT.equals(code)) return "not initialised";
        if (PurchaseCode.BILL_CANCELLED.equals(code)) return "user did not pay";
        return "unknown code " + code;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        final String code = initialized ? PurchaseCode.INIT_OK : PurchaseCode.INIT_FAILED;
        main.post(new Runnable() {
            public void run() {
                listener.onInitFinish(code);
            }
        });
    }

    /**
     * Ignores context, productCode, tradeId, count and skipConfirm; only payCode reaches the
     * listener, under the key "Paycode".
     */
    public void order(Context context, String productCode, String tradeId, int count,
            String payCode, boolean skipConfirm, final OnPurchaseListener listener) {
        final HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("Paycode", payCode);
        final String code = initialized ? PurchaseCode.BILL_CANCELLED : PurchaseCode.NOT_INIT;
        main.post(new Runnable() {
            public void run() {
                listener.onBillingFinish(code, info);
            }
        });
    }

    public String getSDKVersion(Context context) {
        // Ignores context and always gives a fixed text instead of the version of an installed
        // billing SDK.
        return "stand-in 1.0";
    }
}
