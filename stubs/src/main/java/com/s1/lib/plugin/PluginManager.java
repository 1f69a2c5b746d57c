// Stand-in for the publishing SDK: its plug-ins by name; it holds the channelUser plug-in.
package com.s1.lib.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final Map<String, Object> plugins = new HashMap<String, Object>();

    private PluginManager() {
        plugins.put("channelUser", new ChannelUserPlugin());
    }

    public static PluginManager getInstance(Context context) {
        return INSTANCE;
    }

    public Object getPlugin(String name) {
        return plugins.get(name);
    }
}
