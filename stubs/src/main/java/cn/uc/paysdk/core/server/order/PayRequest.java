// Stand-in for UC's pay SDK: one pay request handed to a pay channel.
package cn.uc.paysdk.core.server.order;

public class PayRequest {
    private final String orderId;
    private final String productCode;
    private final String payCode;

    public PayRequest(String orderId, String productCode, String payCode) {
        this.orderId = orderId;
        this.productCode = productCode;
        this.payCode = payCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPayCode() {
        return payCode;
    }
}
