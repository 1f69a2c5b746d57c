// Stand-in for the publishing SDK: a channel logout's result.
package com.idsky.single.pack.notifier;

public interface LogoutListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
