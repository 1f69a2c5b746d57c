// Stand-in for the publishing SDK: its user plug-in (login on the game server).
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResultListener;

import java.util.HashMap;

public interface UserLoginInterface {
    void channelLogin(HashMap<String, Object> request, PluginResultListener listener);
}
