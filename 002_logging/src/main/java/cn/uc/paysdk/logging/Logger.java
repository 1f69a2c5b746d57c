/*
 * Static helpers that pass debug and error messages to Android's Log only while the shared enabled
 * flag is true, and use defaultTag or defaultMessage when the tag or message is null or empty.
 */
package cn.uc.paysdk.logging;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * 日志是否可用
     */
    public static boolean enabled = false;
    /**
     * 默认标签
     */
    public static String defaultTag = "null";

    /**
     * 默认消息
     */
    public static String defaultMessage = "null";

    /**
     * 写入debug级别的日志
     * @param file 写日志的文件标识
     * @param msg 日志消息
     */
    public static void debug(String file, String msg) {
        if (enabled) {
            // TextUtils.isEmpty treats null and "" alike, so debug(null, "") logs defaultMessage
            // under defaultTag.
            Log.d(TextUtils.isEmpty(file) ? defaultTag : file,
                    TextUtils.isEmpty(msg) ? defaultMessage : msg);
        }
    }

    /**
     * 写入错误级别的异常日志
     * @param file 写日志的文件标识
     * @param tr 异常
     */
    public static void exception(String file, Throwable tr) {
        if (enabled) {
            Log.e(TextUtils.isEmpty(file) ? defaultTag : file,
                            tr != null && tr.getMessage() != null ? tr.getMessage() : defaultMessage);
            // The stack trace is printed only when the throwable has a non-null message; a
            // throwable whose message is null logs defaultMessage and prints no trace.
            if (tr != null && tr.getMessage() != null)
                tr.printStackTrace();
        }
    }

    /**
     * 写入错误级别的日志
     * @param file 写日志的文件标识
     * @param msg 日志消息
     */
    public static void error(String file, String msg) {
        if(enabled){
            Log.e(TextUtils.isEmpty(file) ? defaultTag : file, TextUtils.isEmpty(msg) ? defaultMessage : msg);
        }
    }
}
