// Stand-in for the publishing SDK's channelUser plug-in and the game server's login behind it. The user
// it answers with is built from the request: a channel login (login_type 2) needs the channel's
// sid, any other login the device's udid; without it the login fails.
package com.s1.lib.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.idsky.single.pack.entity.UserInfo;
import com.s1.lib.internal.SdkManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import java.util.HashMap;
import java.util.UUID;

class ChannelUserPlugin implements UserLoginInterface {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void channelLogin(HashMap<String, Object> request, final PluginResultListener listener) {
        Log.i("channelUser", "login " + request);
        boolean channel = "2".equals(request.get("login_type"));
        String idKey = channel ? "sid" : "udid";
        String id = (String) request.get(idKey);
        final PluginCallResult result;
        if (TextUtils.isEmpty(id)) {
            result = new PluginCallResult(PluginCallResult.Status.ERROR, "login needs " + idKey, null);
        } else {
            UserInfo user = new UserInfo();
            user.channelUserId = id;
            user.channelUserName = (channel ? "uc_" : "guest_") + id;
            user.username = user.channelUserName;
            user.nickname = user.channelUserName;
            user.openId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
            user.token = UUID.randomUUID().toString();
            user.sessionId = UUID.randomUUID().toString();
            user.gameId = SdkManager.getInstance().getConfigValue("uc_game_id");
            user.head = "";
            user.loginStatus = 1;
            result = new PluginCallResult(PluginCallResult.Status.OK, "login ok", user);
        }
        main.post(new Runnable() {
            public void run() {
                listener.onHandlePluginResult(result);
            }
        });
    }
}
