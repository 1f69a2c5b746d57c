// Stand-in for China Mobile's billing SDK: its result codes.
package mm.purchasesdk.core;

public class PurchaseCode {
    public static final String INIT_OK = "100";
    public static final String INIT_FAILED = "101";
    public static final String NOT_INIT = "102";
    public static final String BILL_CANCELLED = "401";
}
