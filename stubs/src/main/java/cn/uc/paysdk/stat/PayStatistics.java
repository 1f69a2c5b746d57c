// Stand-in for UC's pay SDK: pay statistics, written through the pay SDK's Logger.
package cn.uc.paysdk.stat;

import cn.uc.paysdk.logging.Logger;

public class PayStatistics {
    public static void success(String event, String extra) {
        Logger.debug("PayStatistics", event + " success " + extra);
    }

    public static void failure(String event, String reason, String extra) {
        Logger.debug("PayStatistics", event + " failure " + reason + " " + extra);
    }
}
