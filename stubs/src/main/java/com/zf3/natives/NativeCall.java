// Stand-in for the game engine's native side: each shadowed native method prints its call here.
package com.zf3.natives;

import android.util.Log;

import java.util.Arrays;

final class NativeCall {
    static final String TAG = "native";

    static void print(String method, Object... args) {
        String list = Arrays.deepToString(args);
        Log.i(TAG, method + "(" + list.substring(1, list.length() - 1) + ")");
    }
}
