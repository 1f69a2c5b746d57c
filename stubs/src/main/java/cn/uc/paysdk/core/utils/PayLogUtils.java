// Stand-in for UC's pay SDK: action log, written through the pay SDK's Logger.
package cn.uc.paysdk.core.utils;

import cn.uc.paysdk.logging.Logger;

public class PayLogUtils {
    public static void logAction(String tag, String action, String params) {
        Logger.debug(tag, action + "?" + params);
    }
}
