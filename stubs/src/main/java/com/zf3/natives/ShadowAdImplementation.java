// Stand-in for the game engine's native side of com.talvetro.cats.AdImplementation (a Robolectric
// shadow).
package com.zf3.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talvetro.cats.AdImplementation")
public class ShadowAdImplementation {
    @Implementation
    protected static void onAdVideoDismissed(String result) {
        NativeCall.print("onAdVideoDismissed", result);
    }
}
