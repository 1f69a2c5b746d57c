// Stand-in for the game engine's thread manager: there is no GL thread here, so both kinds of
// work are posted to the main looper.
package com.zf3.threads;

import android.os.Handler;
import android.os.Looper;

public class MainLooperThreadManager implements IThreadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void runOnUIThread(Runnable runnable) {
        main.post(runnable);
    }

    public void runOnGLThread(Runnable runnable) {
        main.post(runnable);
    }
}
