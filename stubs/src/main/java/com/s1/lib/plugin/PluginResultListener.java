// Stand-in for the publishing SDK: gets a plug-in's result.
package com.s1.lib.plugin;

public interface PluginResultListener {
    void onHandlePluginResult(PluginCallResult result);
}
