// Stand-in for the publishing SDK's entry for the game: routes login, logout and payment to the channel
// plug-in that the start hands it, signs guests in from the device id through the channelUser
// plug-in, and relays login results to the WhaleLoginListener.
package com.idsky.single.pack;

import android.app.Activity;
import android.util.Log;

import com.idsky.single.pack.entity.LoginInfo;
import com.idsky.single.pack.notifier.InitListener;
import com.idsky.single.pack.notifier.LoginListener;
import com.idsky.single.pack.notifier.LogoutListener;
import com.idsky.single.pack.notifier.PayResultListener;
import com.s1.lib.internal.SdkManager;
import com.s1.lib.internal.u;
import com.s1.lib.plugin.PluginCallResult;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultListener;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import java.util.HashMap;

public class Whale {
    private static final String TAG = "Whale";
    private static u channel;
    private static WhaleLoginListener loginListener;

    public interface WhaleLoginListener {
        void onLoginSuccess(UserInfo user);

        void onLoginFailed(int code, String msg);

        void onLoginOut();

        void onCancel();
    }

    public static class UserInfo {
        public String username;
        public String nickname;
        public String openId;
        public String token;
        public String channelUserId;
        public String channelUserName;
        public String head;
        public String sessionId;
        public String gameId;
        public int loginStatus;
    }

    private static final LoginListener relay = new LoginListener() {
        public void onSuccess(com.idsky.single.pack.entity.UserInfo user) {
            loginListener.onLoginSuccess(user);
        }

        public void onFailed(int code, String msg) {
            Log.i(TAG, "login failed: " + code + " " + msg);
            loginListener.onLoginFailed(code, msg);
        }
    };

    /** Takes the channel plug-in, initialises it and lets it add its payment. */
    public static void setChannel(Activity activity, u plugin) {
        channel = plugin;
        plugin.init(activity, new InitListener() {
            public void onSuccess() {
                Log.i(TAG, "channel initialised");
            }
        });
        plugin.onNotifyAddPayment(activity);
    }

    public static void setWhaleLoginListener(WhaleLoginListener listener) {
        loginListener = listener;
    }

    public static void setLoginInfo(Activity activity, LoginInfo loginInfo) {
        channel.setLoginInfo(activity, loginInfo);
    }

    public static void login(Activity activity) {
        channel.login(activity, relay);
    }

    public static void guestLogin(Activity activity) {
        SdkManager sdk = SdkManager.getInstance(activity);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("udid", sdk.getUdid());
        request.put("nudid", sdk.getNudid());
        request.put("channel_id", sdk.getChannelId());
        request.put("login_type", "0");
        UserLoginInterface channelUser = (UserLoginInterface) PluginManager.getInstance(activity)
                .getPlugin("channelUser");
        channelUser.channelLogin(request, new PluginResultListener() {
            public void onHandlePluginResult(PluginCallResult result) {
                if (result.getStatus() == PluginCallResult.Status.OK) {
                    relay.onSuccess((com.idsky.single.pack.entity.UserInfo) result.getData());
                } else {
                    relay.onFailed(-1, result.getMessage());
                }
            }
        });
    }

    public static void logout(Activity activity) {
        channel.logout(activity, new LogoutListener() {
            public void onSuccess() {
                loginListener.onLoginOut();
            }

            public void onFailed(int code, String msg) {
                Log.i(TAG, "logout failed: " + code + " " + msg);
            }
        });
    }

    public static void channelPay(Activity activity, int payType, String productId, String serial,
            PayResultListener callback) {
        channel.channelPay(activity, payType, productId, serial, callback);
    }
}
