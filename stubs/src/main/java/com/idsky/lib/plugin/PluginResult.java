// Stand-in for the publishing SDK: a payment plug-in's result.
package com.idsky.lib.plugin;

public class PluginResult {
    public enum Status { OK, ERROR, CANCEL }

    private final Status status;
    private final Object message;

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }
}
