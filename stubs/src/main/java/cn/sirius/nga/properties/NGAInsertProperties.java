// Stand-in for the Aliyun ad network SDK (NGA): an interstitial ad to load; its ad closes after it is shown.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAProperties {
    private NGAInsertListener listener;

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    public NGAdListener getListener() {
        return listener;
    }

    public NGAdController createController() {
        return new NGAInsertController() {
            private boolean open;

            public void showAd() {
                open = true;
                main.post(new Runnable() {
                    public void run() {
                        listener.onShowAd();
                        closeAd();
                    }
                });
            }

            public void cancelAd() {
                open = false;
            }

            public void closeAd() {
                if (open) {
                    open = false;
                    listener.onCloseAd();
                }
            }
        };
    }
}
