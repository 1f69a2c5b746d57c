// Stand-in for the publishing SDK: a channel login's result.
package com.idsky.single.pack.notifier;

import com.idsky.single.pack.entity.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo user);

    void onFailed(int code, String msg);
}
