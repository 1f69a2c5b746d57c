// Stand-in for the game engine's Java side: its log.
package com.zf3.core;

import android.util.Log;

public class ZLog {
    public static void taggedError(String tag, String message) {
        Log.e(tag, message);
    }
}
