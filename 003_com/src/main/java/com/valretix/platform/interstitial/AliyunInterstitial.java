/*
 * Adapts the NGA SDK interstitial to this library's platform interface and event reporting.
 * preload checks that the SDK class is present and records the activity, keys and listener. It
 * then either starts the SDK init, guarded by flags shared across instances, or loads directly; a
 * successful init also triggers loadAd. loadAd posts the request on the UI thread with one reused
 * AliyunListener, whose callbacks store the controller, update mStatusCode, send report events and
 * forward to the caller's listener. show displays only once init has finished and a controller
 * from onReadyAd is held, and onDestory releases that controller.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The InterstitialAdPlatform specific implementation of Aliyun
 *
 */
public class AliyunInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_AliyunInterstitial";
    public static final String NAME = "Aliyun";
    public static final String VERSION = "2.2.11";
    public static final String CLASS_NAME = "cn.sirius.nga.properties.NGAInsertProperties";

    /**
     * Static, so the SDK init state is shared by every instance; isIniting stops a second init
     * from being posted while one is pending.
     */
    private static boolean isInit = false;
    private static boolean isIniting = false;
    /**
     * Set here to 1 when a load starts, 0 when preload has to wait for init, 2 after onReadyAd, 3
     * after onCloseAd and 4 after onErrorAd; getStatusCode returns it unchanged.
     */
    private int mStatusCode = 0;
    private Activity mActivity;
    private String mAppkey;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private String mBlockId;
    /**
     * Block id used in every report and listener callback; an empty argument leaves the previous
     * value in place.
     */
    private String mOurBlockId = "";
    private AliyunListener mAdListener;
    private NGAInsertController mController;
    /**
     * True only between onShowAd and the next onReadyAd; it gates click reporting.
     */
    private boolean shown = false;
    @Override
    public void preload(Activity activity, String appKey, String adspaceId, String extraParam, String ourAdspaceId, InterstitialAdEventListener listener) {
        LogUtil.i(TAG, NAME + " preload: " + appKey + " " + ourAdspaceId);
        try{
            // Class.forName throws when the SDK is not on the classpath, so the catch returns
            // before any field is set.
            Class<?> cls = Class.forName(CLASS_NAME);
            if(cls == null){
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = listener;
        mActivity = activity;

        // Empty arguments keep values from an earlier call, so a reused instance can be preloaded
        // again with blank keys.
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }
        if (!TextUtils.isEmpty(ourAdspaceId)) {
            mOurBlockId = ourAdspaceId;
        }
        if (!TextUtils.isEmpty(adspaceId)) {
            mBlockId = adspaceId;
        }
        mStatusCode = 1;
        // If another instance has already posted the init and it is still pending, this call
        // neither inits nor loads, and its status ends at 0. Only the instance that started the
        // init gets loadAd from the success callback.
        if (!isInit) {
            if (!isIniting) {
                isIniting = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();
                        Map<String, Object> config = new HashMap<String, Object>();
                        config.put("appId", mAppkey);
                        config.put("debugMode", false);
                        ngasdk.init(mActivity, config, new NGASDK.InitCallback() {
                            @Override
                            public void success() {
                                isInit = true;
                                isIniting = false;

                                LogUtil.d(TAG, "AliyunInsterstitial init success");

                                loadAd();
                            }

                            @Override
                            public void fail(Throwable e) {
                                // Both flags are cleared so that a later preload posts the init
                                // again.
                                isIniting = false;
                                isInit = false;

                                if (e != null) {
                                    e.printStackTrace();
                                }
                                LogUtil.d(TAG, "AliyunInsterstitial init fail");
                            }

                        });


                    }
                });
            }

            // Status reads 0 here even when an init was just posted; that init may still load an
            // ad later and move the status to 2.
            mStatusCode = 0;
        } else {
            loadAd();
        }


    }


    private void loadAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //请求初始化
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("03")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);

                NGAInsertProperties insertProp = new NGAInsertProperties(mActivity,mAppkey,mBlockId,null);

                // One listener is created per instance and kept across loads, so the callbacks
                // write into this instance's fields.
                if(mAdListener == null){
                    mAdListener =  new AliyunListener();

                }
                insertProp.setListener(mAdListener);

                NGASDKFactory.getNGASDK().loadAd(insertProp);

            }
        });
    }




    private class AliyunListener implements NGAInsertListener {

        @Override
        public <T extends NGAdController> void onReadyAd(T ngAdController) {
            LogUtil.d(TAG, "AliyunInterstitial onReadyAd");

            // Kept until onCloseAd or onDestory clears it; show does nothing while it is null.
            mController =  (NGAInsertController)ngAdController;
            mStatusCode = 2;
            shown = false;
            //加载成功
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (null != mInterstitialAdEventListener) {
                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
            }
        }

        @Override
        public void onErrorAd(int i, String s) {
            LogUtil.d(TAG, "AliyunInterstitial onErrorAd code-->"+i+" msg-->"+s);
            mStatusCode = 4;

            if(null!=mInterstitialAdEventListener){
                // The SDK's code and message reach the caller only inside the message text, and
                // the error type is INTERNAL_ERROR in every case.
                mInterstitialAdEventListener.onAdFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR,"code:"+i+"   message:"+s);
            }
        }

        @Override
        public void onRequestAd() {
            LogUtil.d(TAG, "AliyunInterstitial onRequestAd");
        }

        @Override
        public void onShowAd() {
            LogUtil.d(TAG, "AliyunInterstitial onShowAd");

            //避免出现showAd未回调，导致没有impression上报，而点击事件却已上报
            shown = true;

            //展示成功
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if(null!=mInterstitialAdEventListener){
                mInterstitialAdEventListener.onAdShow(mOurBlockId,NAME);
            }
        }

        @Override
        public void onCloseAd() {
            LogUtil.d(TAG, "AliyunInterstitial onCloseAd");
            mStatusCode = 3;
            // Clearing the controller means a closed ad cannot be shown again until another load
            // reaches onReadyAd.
            mController = null;

            //上报广告关闭
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (null != mInterstitialAdEventListener) {
                mInterstitialAdEventListener.onAdClose(mOurBlockId);
            }
        }

        @Override
        public void onClickAd() {
            LogUtil.d(TAG, "AliyunInterstitial onClickAd");

            // Clicks that arrive before onShowAd for the current ad are dropped, both from reports
            // and from the listener.
            if (shown) {
                //上报广告点击
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("06")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);

                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdClick(mOurBlockId);
                }
            }
        }
    }

    @Override
    public void show(Activity activity, String adspaceId, String ourAdspaceId) {
        LogUtil.i(TAG, NAME + " show: " + ourAdspaceId);
        if (!TextUtils.isEmpty(ourAdspaceId)) {
            mOurBlockId = ourAdspaceId;
        }

        // When init has not finished, or no ad is ready, the call is ignored without any failure
        // callback.
        if (isInit) {
            // Runs on the UI thread of the activity passed here, not the one stored by preload.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mController!=null){
                        //展示
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("14")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        mController.showAd();
                    }
                }
            });
        }

    }

    @Override
    public int getStatusCode(String blockId) {
        LogUtil.i(TAG, NAME + " getStatusCode: " + mStatusCode);
        return mStatusCode;
    }


    /**
     * Cancels and closes any held ad and drops the controller, so show does nothing until another
     * onReadyAd; mStatusCode is left unchanged.
     */
    public void onDestory() {

        if(mController!=null){
            mController.cancelAd();
            mController.closeAd();
            mController = null;
        }

    }
}
