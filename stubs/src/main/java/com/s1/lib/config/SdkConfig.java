// Stand-in for the publishing SDK: its settings.
package com.s1.lib.config;

public class SdkConfig {
    public static boolean logEnabled = false;
    /** 1 is the live server; any other value the test one. */
    public static int environment = 0;
}
