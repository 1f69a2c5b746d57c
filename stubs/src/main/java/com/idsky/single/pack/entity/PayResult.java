// Stand-in for the publishing SDK: a payment's result.
package com.idsky.single.pack.entity;

public class PayResult {
    public final int code;
    public final String msg;
    public final String productId;
    public final int methodId;
    public final int count;
    public final String orderId;
    public final String extraInfo;
    public final long time;

    public PayResult(int code, String msg, String productId, int methodId, int count) {
        this(code, msg, productId, methodId, count, null, null, 0L);
    }

    public PayResult(int code, String msg, String productId, int methodId, int count,
            String orderId, String extraInfo, long time) {
        this.code = code;
        this.msg = msg;
        this.productId = productId;
        this.methodId = methodId;
        this.count = count;
        this.orderId = orderId;
        this.extraInfo = extraInfo;
        this.time = time;
    }
}
