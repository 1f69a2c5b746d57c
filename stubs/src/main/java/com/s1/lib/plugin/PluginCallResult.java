// Stand-in for the publishing SDK: the result of a call to one of its plug-ins.
package com.s1.lib.plugin;

public class PluginCallResult {
    public enum Status { OK, ERROR }

    private final Status status;
    private final String message;
    private final Object data;

    public PluginCallResult(Status status, String message, Object data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
