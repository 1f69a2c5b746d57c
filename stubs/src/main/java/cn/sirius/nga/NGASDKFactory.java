// Stand-in for the Aliyun ad network SDK (NGA). Every answer is posted to the main looper, as the SDK answers on the
// UI thread: init succeeds when an app id is given; a load asks for an ad (onRequestAd), then has
// it ready, or fails when the position id is empty; showing an ad shows it, completes it (video)
// and closes it.
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDKFactory {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final NGASDK sdk = new NGASDK() {
        public void init(Activity activity, Map<String, Object> config, final InitCallback callback) {
            final Object appId = config.get("appId");
            main.post(new Runnable() {
                public void run() {
                    if (appId == null || TextUtils.isEmpty(appId.toString())) {
                        callback.fail(new IllegalArgumentException("appId is empty"));
                    } else {
                        callback.success();
                    }
                }
            });
        }

        public void loadAd(final NGAProperties properties) {
            main.post(new Runnable() {
                public void run() {
                    properties.getListener().onRequestAd();
                    if (TextUtils.isEmpty(properties.getPosId())) {
                        properties.getListener().onErrorAd(4001, "posId is empty");
                    } else {
                        properties.getListener().onReadyAd(properties.createController());
                    }
                }
            });
        }
    };

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
