/*
 * Bridges the game's payment flow to the mm.purchasesdk carrier billing library. init (or its
 * UI-thread retry) runs initPurchase, which stores a shared Purchase instance and a listener in
 * static fields. pay then places an order through them. The result comes back asynchronously in
 * onBillingFinish and passes through handleBillingResult to handlePayResult, which records
 * statistics, reports the order status and notifies the game. isModuleAvailable checks that the
 * library classes can be loaded before the channel is used.
 */
package cn.uc.paysdk.core.chinamobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.config.SdkConstants;
import cn.uc.paysdk.stat.PayStatistics;
import cn.uc.paysdk.core.channel.BasePayChannel;
import cn.uc.paysdk.core.callback.result.PayResultNotifier;
import cn.uc.paysdk.core.server.order.OrderReporter;
import cn.uc.paysdk.core.server.order.PayRequest;
import cn.uc.paysdk.core.utils.PayLogUtils;
import cn.uc.paysdk.lib.thread.UiThread;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class ChinaMobilePay extends BasePayChannel {
    private static final String logTag = "ChinaMMReflectV497";

    /**
     * Static, so every instance shares one Purchase, listener and game id. initPurchase sets them;
     * pay and getSdkVersion read purchase inside try blocks, so their exceptions are logged
     * instead of thrown.
     */
    private static Purchase purchase;
    private static OnPurchaseListener listener;
    private static String gameId = "";

    /**
     * Starts from the code converted to text, so a failing or missing getReason lookup still
     * yields the raw code as the reason.
     */
    private static String fetchReason(String reasonCode) {
        String reason = "" + reasonCode;
        try {
            reason = Purchase.getReason(reasonCode);
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.d(logTag, "sClassPurchase.getReason invoke failed" + reasonCode);
        }
        return reason;
    }

    private void handleBillingResult(String resultState, HashMap<String, Object> purchaseInfomation,
            final Context appContext) {

        // A null state always counts as failure; otherwise success depends on a case-insensitive
        // match against the listed codes.
        boolean paySuccess = resultState != null
                && (resultState.equalsIgnoreCase("") || resultState.equalsIgnoreCase("")
                        || resultState.equalsIgnoreCase(""));

        handlePayResult(paySuccess, purchaseInfomation, resultState, appContext);
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult(boolean paySuccess, HashMap purchaseInfomation, String resultState, Context appContext) {
        // 统计
        PayLogUtils.logAction(logTag, paySuccess ? "pay_success" : "pay_failure",
                "order=" + orderId + "&payment=7");
        // Looked up for both outcomes: failure statistics, logs and the game callback all use it.
        String reason = fetchReason(resultState);
        if (paySuccess) {
            PayStatistics.success("pay.dopay", "");
        } else {
            PayStatistics.failure("pay.dopay", reason, "");
        }

        // 支付成功
        if (paySuccess) {
            // If a successful result arrives without an info map, only the statistics are
            // recorded; no order report or success callback is made.
            if (purchaseInfomation != null) {
                String trackOrderId = (String) purchaseInfomation.get("OrderId");
                String mmPaycode = (String) purchaseInfomation.get("Paycode");

                PayStatistics.success("pay.dopay", "");

                // 汇报订单结果
                OrderReporter.report(orderId, trackOrderId, this.getPayMode(), 1);
                // 回调CP
                PayResultNotifier.notifySuccess(appContext, gameId, "", orderId, mmPaycode, "");
            }
        }
        // 支付失败或取消
        else {
            // 通知CP
            Logs.d(logTag, "中国移动运营商SDK支付失败, 通知CP");
            String mmPaycode = "";
            if (purchaseInfomation != null) {
                mmPaycode = (String) purchaseInfomation.get("Paycode");
            }

            // Cancel codes, including 401 and 1201, pass true as the last argument of
            // notifyFailure, while every other failure code passes false. Both paths report with
            // an empty tracking order id.
            if ("".equalsIgnoreCase(resultState) || "".equalsIgnoreCase(resultState)
                    || resultState.equalsIgnoreCase("401")
                    || resultState.equalsIgnoreCase("1201"))
            {
                Logs.d(logTag, "ChinaMobile MM user cancle pay:" + reason);

                // 汇报订单结果
                OrderReporter.report(orderId, "", this.getPayMode(), 2);

                // 回调游戏
                PayResultNotifier.notifyFailure(appContext, gameId, orderId, mmPaycode, reason, "", true);
            } else {
                // Only the non-cancel failure path logs at error level with code 6051.
                Logs.e(logTag, 6051, "ChinaMobile MM pay failed reason:" + reason, gameId);
                PayStatistics.failure("pay.dopay", reason, "");
                // 汇报订单结果
                OrderReporter.report(orderId, "", this.getPayMode(), 0);

                // 回调游戏
                PayResultNotifier.notifyFailure(appContext, gameId, orderId, mmPaycode, reason, "", false);
            }
        }
    }

    /**
     * Reads app_id, app_key and game_id from the caller's bundle, so a bundle missing them hands
     * null values to setAppInfo.
     */
    private void initPurchase(final Context appContext, Bundle bundleFromCp) {
        try {// 移动MM初始化
            String migu_appid = bundleFromCp.getString("app_id");
            String migu_appkey = bundleFromCp.getString("app_key");
            gameId = bundleFromCp.getString("game_id");

            purchase = Purchase.getInstance();

            // Only onBillingFinish drives the payment flow; the other callbacks only log or do
            // nothing.
            OnPurchaseListener iapListener = new OnPurchaseListener() {

                public void onAfterApply() {
                    Log.d(logTag, "onAfterApply=");
                }

                public void onAfterDownload() {
                }

                public void onBeforeApply() {
                    Log.d(logTag, "onBeforeApply=");
                }

                public void onBeforeDownload() {
                    Log.d(logTag, "onBeforeDownload=");
                }

                public void onBillingFinish(String kStatusCode,
                        HashMap<String, Object> infomation) {
                    handleBillingResult(kStatusCode, infomation, appContext);
                }

                public void onInitFinish(String kStatusCode) {
                    Log.d(logTag, "onInitFinish=" + kStatusCode);
                }

                public void onQueryFinish(String kStatusCode,
                        HashMap<String, Object> infomation) { // just ignore
                                                              // this method
                }

                public void onUnsubscribeFinish(String arg0) {
                }
            };

            // App info is set before init so the library has the credentials when it starts
            // initialising.
            purchase.setAppInfo(migu_appid, migu_appkey);

            purchase.init(appContext, iapListener);
            // Stored only after init returns without throwing, so a failed attempt leaves the
            // previous listener in place.
            listener = iapListener;
            Log.d(logTag, "移动运营商初始完成：");
        } catch (Exception e) {
            Log.d(logTag, "");
            e.printStackTrace();
        }
    }

    private void reset() {
    }

    /**
     * 检查SDK是否可用
     */
    @Override
    public boolean isModuleAvailable(Context appContext, Bundle params) {
        boolean result = false;
        try {
            // All three classes must load for the channel to count as available; the first missing
            // one drops to the catch block.
            Class.forName("mm.purchasesdk.Purchase");
            Class.forName("mm.purchasesdk.OnPurchaseListener");
            Class.forName("mm.purchasesdk.core.PurchaseCode");
            result = true;
            Logs.logAction(logTag, "checkModule", "module=chinaMobileMM&rs=Succ");
        } catch (Throwable e) {
            result = false;
            Logs.logAction(logTag, "checkModule", "module=chinaMobileMM&rs=Fail&desc=" + e.getMessage());
            Log.d(logTag, "移动运营商失败：" + e.getMessage());
        }

        return result;
    }

    /**
     * 获取支付类型
     */
    @Override
    public int getPayType() {
        return 1;
    }

    /**
     * 初始化，失败时在UI线程重试
     */
    @Override
    public void init(Context appContext, Bundle params) {
        try {
            Log.d(logTag, "移动运营商初始化");
            // If anything in this try block throws, including initPurchase itself, initialisation
            // is retried once by posting initPurchase to the UI thread's handler.
            Class.forName("");
            initPurchase(appContext, params);
        } catch (Throwable e) {
            Log.d(logTag, "移动运营商初始化:" + e.getMessage());
            UiThread.handler.post(new Runnable() {

                @Override
                public void run() {
                    Logs.d(logTag, "MM init: run on UI thread");
                    initPurchase(appContext,params);
                }
            });
        }
    }

    /**
     * 支付接口
     */
    @Override
    protected void pay(final Context appContext, PayRequest request) {
        Log.d(logTag, "移动运营商支付");
        String payCode = request.getPayCode();

        // A non-empty code is kept only when it fully matches the pattern; a mismatch or a regex
        // error turns it into an empty string, while an empty or null code becomes null.
        if (!TextUtils.isEmpty(payCode)) {
            String validatedPaycode = "";
            try {
                Pattern p = Pattern.compile("");
                Matcher m = p.matcher(payCode);
                boolean isMatch = m.matches();

                if (isMatch) {
                    validatedPaycode = payCode;
                } else {
                    validatedPaycode = "";
                }
            } catch (Exception exception) {
                validatedPaycode = "";
            }
            payCode = validatedPaycode;
        } else {
            payCode = null;
        }

        try {
            // Orders a quantity of 1 under this channel's orderId. The outcome is delivered later
            // to the stored listener's onBillingFinish, not returned here.
            purchase.order(appContext, request.getProductCode(), orderId,
                    1, payCode, false, listener);
        } catch (Exception e) {
            Logs.d(logTag, e.getMessage());
            Log.d(logTag, "" + e.getMessage());
        }

    }

    /**
     * 通知预加载
     */
    @Override
    public void preload(Context appContext, Bundle params) {
    }

    /**
     * 返回渠道代码
     */
    @Override
    public String getChannelCode() {
        return "";
    }

    @Override
    public int getChannelId() {
        return 0;
    }

    /**
     * 获取版本号
     */
    @Override
    public String getSdkVersion() {
        // Returned unchanged when the library lookup throws, for example before purchase has been
        // set.
        String sdkVersion = "3.5.4";
        try {
            sdkVersion = purchase
                    .getSDKVersion(SdkConstants.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }
}
