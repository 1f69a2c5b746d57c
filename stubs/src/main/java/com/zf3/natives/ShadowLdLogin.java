// Stand-in for the game engine's native side of com.talvetro.cats.LdLogin (a Robolectric shadow).
package com.zf3.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talvetro.cats.LdLogin")
public class ShadowLdLogin {
    @Implementation
    protected void onLoginSucess(String json) {
        NativeCall.print("onLoginSucess", json);
    }

    @Implementation
    protected void onLoginFailed(String code) {
        NativeCall.print("onLoginFailed", code);
    }

    @Implementation
    protected void onLogout(String text) {
        NativeCall.print("onLogout", text);
    }

    @Implementation
    protected void onLoginCancel(String text) {
        NativeCall.print("onLoginCancel", text);
    }
}
