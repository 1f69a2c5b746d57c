// Stand-in for the publishing SDK: reads a stream into a String (UTF-8).
package com.s1.lib.e;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class z {
    public static String b(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
