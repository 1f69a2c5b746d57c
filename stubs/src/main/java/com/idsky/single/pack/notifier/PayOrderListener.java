// Stand-in for the publishing SDK: a payment listener that is also told of the created order.
package com.idsky.single.pack.notifier;

import com.idsky.single.pack.entity.PayResult;

public interface PayOrderListener extends PayResultListener {
    void onCreateOrder(PayResult order);
}
