// Stand-in for the game engine's native side of com.talvetro.cats.LdScreenRecorder (a Robolectric
// shadow).
package com.zf3.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talvetro.cats.LdScreenRecorder")
public class ShadowLdScreenRecorder {
    @Implementation
    protected void stateChanged(int newState) {
        NativeCall.print("stateChanged", newState);
    }
}
