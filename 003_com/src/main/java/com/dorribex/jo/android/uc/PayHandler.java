/*
 * Turns a purchase request into a UC SDK payment. payWithType reads product and order fields from
 * the map, builds SDKParams, registers a PayEventReceiver for the asynchronous outcome and starts
 * the payment; if the SDK throws at once, the receiver is unregistered and code -1 is reported.
 * createOrder and createOrderWithType first have Idsky create the order and hand it an
 * OrderCallbackAdapter. All results go through notifyPayResult.
 */
package com.dorribex.jo.android.uc;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import com.idsky.android.Idsky;
import com.idsky.single.pack.entity.PayResult;
import com.idsky.single.pack.notifier.PayResultListener;
import com.s1.lib.config.SdkConfig;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PayHandler {

  private static final String TAG = "UCPay";
  public static long payTime ;
  static String payInfo = "";
  static String payExtraInfo = "";

  /**
   * Set by payWithType and read back by PayEventReceiver to unregister itself; a second
   * payWithType on the same handler replaces it.
   */
  SDKEventReceiver payReceiver = null;

  public final void pay2(Activity context, Map<String, Object> payParams,  PayResultListener listener) {
    this.payWithType(context, 0, payParams, listener);
  }

  public final void payWithType(final Activity activity, final int payType, final Map<String, Object> payParams,  final PayResultListener listener) {
    String productName = (String)payParams.get("name");
    // String.valueOf turns a missing price into the text "null" instead of throwing; an Integer 6
    // becomes "6".
    String productPrice = String.valueOf(payParams.get("price"));
    String productDesc = (String)payParams.get("desc");
    String goodsId = (String)payParams.get("identifier");

    // 过滤掉描述中的空格、回车、换行符、tab
    if (!TextUtils.isEmpty(productDesc)) {
      // The pattern removes every whitespace character. The \s* branch also matches empty strings,
      // which are replaced by nothing, so "Gold  pack\n" becomes "Goldpack".
      Pattern p = Pattern.compile("\\s*|\t|\r|\n");
      Matcher m = p.matcher(productDesc);
      productDesc = m.replaceAll("");
    }

    String tp = (String)payParams.get("order.id");
    String serial = (String)payParams.get("gameId");
    // attach_info joins gameId and order.id with an underscore: "1001" and "A7" give "1001_A7",
    // and a missing value appears as "null".
    String ucinfo = serial + "_" + tp;

    Resources res = activity.getResources();
    // Requires a string resource named app_name in the host package; if it is absent the id is 0
    // and getString throws Resources.NotFoundException.
    int resId = ResourceLookup.getResourceId("string", "app_name");
    String app_name = res.getString(resId);

    SDKParams params = new SDKParams();
    params.put("app_name", app_name);
    // 商品信息
    params.put("product_name", productName);
    params.put("order_amount", productPrice);
    params.put("attach_info", ucinfo);
    params.put("cp_order_id", tp);
    if (SdkConfig.logEnabled)
      Log.d(TAG, "payType:" + payType);
    //指定支付方式
    if (1 == payType) {
      // payType 1 sends pay_type "2" and payType 2 sends "1"; any other value, such as pay2's 0,
      // sends no pay_type.
      params.put("pay_type", "2");
      if (SdkConfig.logEnabled)
        Log.d(TAG, "WECHAT");
    } else if (2 == payType) {
      //目前只支持 微信和支付宝支付
      params.put("pay_type", "1");
      if (SdkConfig.logEnabled)
        Log.d(TAG, "ALIPAY");
    }

    String notifyUrl;
    // Any environment value other than 1 selects the test callback and sets debug_mode; only 1
    // uses the live callback.
    if (SdkConfig.environment !=  1 ) {
      notifyUrl = "http://test.callback.example:81/v3/uc_callback";
      if (SdkConfig.logEnabled)
        Log.d(TAG, "notifyUrl: " + notifyUrl);
      params.put("debug_mode", true);
    } else {
      notifyUrl = "https://live.callback.example:443/v3/uc_callback";
    }

    params.put("notify_url", notifyUrl);


    payReceiver = new PayEventReceiver(this, goodsId, listener);
    UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);
    try {
      UCGameSdk.defaultSdk().pay(activity, params);
    } catch (IllegalArgumentException e) {
      // 参数出错处理
      e.printStackTrace();
      UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
      notifyPayResult(-1, "Parameters Error!", goodsId, listener);
    } catch (AliLackActivityException e) {
      // 上下文（Context）传递错误处理
      e.printStackTrace();
      UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
      notifyPayResult(-1, "Activity Error!", goodsId, listener);
    } catch (AliNotInitException e) {
      // 未初始化SDK错误处理
      e.printStackTrace();
      UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
      notifyPayResult(-1, "Not Init Error", goodsId, listener);
    }

  }

  /**
   * Idsky creates the order with the product id also used as the order id, a fixed price of 1.0,
   * null extra and userData, and pay type 0 for the adapter.
   */
  public final void createOrder(Activity activity, String goodsId, PayResultListener listener) {
    int methodId = DynamicPayment.PAY_METHOD_ID;
    String orderId = goodsId;
    String extra = null;
    String userData = null;
    float price = 1.0F;

    Idsky.createOrder(activity, methodId, goodsId, orderId, extra,userData, price,new OrderCallbackAdapter(this, goodsId, listener, goodsId,activity, 0));
  }
  /**
   * Like createOrder, except that serialId becomes the order id and payType is passed on to the
   * adapter.
   */
  public final void createOrderWithType(Activity activity, final int payType, String goodsId, String serialId,  PayResultListener listener) {

    int methodId = DynamicPayment.PAY_METHOD_ID;
    String orderId = serialId;
    String extra = null;
    String userData = null;
    float price = 1.0F;

    Idsky.createOrder(activity, methodId, goodsId, orderId, extra, userData, price,
            new OrderCallbackAdapter(this, serialId, listener, goodsId,activity, payType));
  }




  /**
   * A null listener drops the result. payInfo, payExtraInfo and payTime are static, so every
   * handler stamps the same values onto its PayResult.
   */
  static void notifyPayResult(int code, String message,
                              String productId, PayResultListener listener) {
    if (listener != null)
      listener.onPayNotify(new PayResult(code, message, productId,
              DynamicPayment.PAY_METHOD_ID, 1,payInfo,payExtraInfo,payTime));
  }

  @Override
  protected final void finalize() throws Throwable {
    super.finalize();
  }
}
