// Stand-in for UC's pay SDK: the context the host sets up.
package cn.uc.paysdk.config;

import android.content.Context;

public class SdkConstants {
    public static Context appContext;
}
