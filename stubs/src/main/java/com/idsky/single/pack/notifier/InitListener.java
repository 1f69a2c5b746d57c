// Stand-in for the publishing SDK: the channel's init result.
package com.idsky.single.pack.notifier;

public interface InitListener {
    void onSuccess();
}
