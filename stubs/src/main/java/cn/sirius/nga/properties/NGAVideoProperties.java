// Stand-in for the Aliyun ad network SDK (NGA): a video ad to load; its ad plays to the end when shown.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties {
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    public NGAdListener getListener() {
        return listener;
    }

    public NGAdController createController() {
        return new NGAVideoController() {
            private boolean cached = true;

            public boolean hasCacheAd() {
                return cached;
            }

            public void showAd() {
                cached = false;
                main.post(new Runnable() {
                    public void run() {
                        listener.onShowAd();
                        listener.onCompletedAd();
                        listener.onCloseAd();
                    }
                });
            }
        };
    }
}
