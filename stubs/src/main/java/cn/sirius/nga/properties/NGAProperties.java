// Stand-in for the Aliyun ad network SDK (NGA): what an ad is loaded for, and the ad it gives.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class NGAProperties {
    static final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;

    NGAProperties(Activity activity, String appId, String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public abstract NGAdListener getListener();

    public abstract NGAdController createController();
}
