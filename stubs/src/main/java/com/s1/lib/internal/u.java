// Stand-in for the publishing SDK: what it calls on the channel plug-in (see Whale).
package com.s1.lib.internal;

import android.app.Activity;

import com.idsky.single.pack.entity.LoginInfo;
import com.idsky.single.pack.notifier.InitListener;
import com.idsky.single.pack.notifier.LoginListener;
import com.idsky.single.pack.notifier.LogoutListener;
import com.idsky.single.pack.notifier.PayResultListener;

public interface u {
    void init(Activity activity, InitListener listener);

    void onNotifyAddPayment(Activity activity);

    void setLoginInfo(Activity activity, LoginInfo loginInfo);

    void login(Activity activity, LoginListener listener);

    void logout(Activity activity, LogoutListener listener);

    void channelPay(Activity activity, int payType, String productId, String serial,
            PayResultListener callback);
}
