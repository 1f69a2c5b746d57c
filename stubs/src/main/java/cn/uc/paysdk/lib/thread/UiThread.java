// Stand-in for UC's pay SDK: its UI-thread handler.
package cn.uc.paysdk.lib.thread;

import android.os.Handler;
import android.os.Looper;

public class UiThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
