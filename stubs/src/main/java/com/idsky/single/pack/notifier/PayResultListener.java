// Stand-in for the publishing SDK: a payment's result.
package com.idsky.single.pack.notifier;

import com.idsky.single.pack.entity.PayResult;

public interface PayResultListener {
    void onPayNotify(PayResult result);
}
