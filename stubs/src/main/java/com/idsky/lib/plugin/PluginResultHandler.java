// Stand-in for the publishing SDK: gets a payment plug-in's result.
package com.idsky.lib.plugin;

public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
