// Stand-in for the Aliyun ad network SDK (NGA): its entry.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public interface NGASDK {
    interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    void init(Activity activity, Map<String, Object> config, InitCallback callback);

    void loadAd(NGAProperties properties);
}
