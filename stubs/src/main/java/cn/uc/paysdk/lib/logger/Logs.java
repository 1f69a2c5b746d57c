// Stand-in for UC's pay SDK: its log calls, written through the pay SDK's Logger.
package cn.uc.paysdk.lib.logger;

import cn.uc.paysdk.logging.Logger;

public class Logs {
    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, int code, String msg, String gameId) {
        Logger.error(tag, code + " " + msg + " game=" + gameId);
    }

    public static void logAction(String tag, String action, String params) {
        Logger.debug(tag, action + "?" + params);
    }
}
