// Stand-in for the game engine's Java side: runs work on its UI and GL threads.
package com.zf3.threads;

public interface IThreadManager {
    void runOnUIThread(Runnable runnable);

    void runOnGLThread(Runnable runnable);
}
