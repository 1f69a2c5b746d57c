// Stand-in for the publishing SDK: its config cipher. It decodes nothing here; callers fall back to plain
// text.
package com.s1.lib.e;

public class f {
    public static String b(String key, String text) {
        throw new UnsupportedOperationException("config cipher not available");
    }
}
