/*
 * Adapts the NGA SDK's rewarded video ads to the BaseVideoPlatform contract. preload checks its
 * arguments, starts the SDK once on the UI thread and then loads an ad. show plays the cached ad,
 * and the inner listener turns SDK callbacks into ReportHelper events and VideoEventListener
 * calls. The three paths share mutable state: mStatusCode, mController (the loaded ad, kept until
 * close) and the needClose and isReward flags, which decide what a close reports. show can only
 * succeed after onReadyAd has stored a controller, and onResume replays a close once an earlier
 * error has set needClose.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云平台
 */
public class AliyunVideo extends BaseVideoPlatform {

    public static final String     NAME = "Aliyun";
    public static final String     VERSION = "2.2.11";
    /**
     * preload looks this class up by reflection to check whether the NGA SDK is on the classpath
     * before calling into it.
     */
    public static final String     CLASS_NAME = "cn.sirius.nga.properties.NGAVideoProperties";
    private static final String    TAG = "ValretixAds_AliyunVideo";

    private            Activity    mActivity;
    private            Context     mContext;
    private            boolean     isInit;
    /**
     * Together with isInit, this lets only one SDK init run at a time; isIniting is cleared by
     * both init callbacks.
     */
    private            boolean     isIniting;
    private            String      mAppkey;
    private            String      mBlockId;
    /**
     * Only show sets this, and only with a non-empty id, so an onReadyAd that arrives before any
     * show reports and notifies with "".
     */
    private            String      mOurBlockId = "";
    /**
     * Set to 1 after preload's arguments pass its checks, 2 in onReadyAd, 3 on close and 4 on any
     * failure; it starts at 0 until preload decides.
     */
    private            int         mStatusCode = 0;
    private            VideoEventListener      mVideoEventListener;
    private            AliyunVideoListener     mVideoListener;
    private            NGAVideoController      mController;
    /**
     * Set by onErrorAd for code 5007 and cleared by onCloseAd or onResume, so a close is replayed
     * at most once.
     */
    private            boolean     needClose = false;

    {
        // Keeps these fields as "" rather than null until preload has checked and stored real
        // values.
        mAppkey = "";
        mBlockId = "";
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public String[] requiredPermission() {
        // Returns an empty array rather than null when no extra permissions are needed.
        return new String[0];
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG ,NAME + " getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity,
                                  String appKey,
                                  String blockId,
                                  String extra,
                                  VideoEventListener eventListener) {
        LogUtil.i(TAG ,NAME + " preload: " + appKey + "   " + blockId);
        Class<?> c = null;
        // If the SDK class is missing, preload returns before touching any state, so the listener
        // is not stored and mStatusCode keeps its old value (0 at first).
        try {
            c = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c == null) {
            return;
        }
        // A null eventListener keeps whichever listener an earlier preload stored.
        if(eventListener != null){
            this.mVideoEventListener = eventListener;
        }
        // Checks run in the order activity, appKey, blockId, and the first failure sets status 4
        // and stops. For example, a valid activity with an empty appKey stores the activity but
        // leaves mAppkey and mBlockId unchanged.
        if (activity == null) {
            LogUtil.e(TAG ,"activity error");
            mStatusCode = 4;
        } else {
            mActivity = activity;
            mContext = activity.getApplicationContext();
            if (TextUtils.isEmpty(appKey)) {
                LogUtil.e(TAG ,"appkey error");
                mStatusCode = 4;
            } else {
                mAppkey = appKey;
                if (TextUtils.isEmpty(blockId)) {
                    LogUtil.e(TAG ,"blockId error");
                    mStatusCode = 4;
                } else {
                    mBlockId = blockId;
                    mStatusCode = 1;

                    // Once the SDK is initialised, each preload loads again at once, and the "03"
                    // report is sent only on this branch, not for the load that follows the first
                    // init.
                    if (isInit) {
                        loadAd();

                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("03")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builder);

                    } else {
                        // While init is still pending, further preloads only update mAppkey and
                        // mBlockId; the load in the success callback reads whichever values are
                        // current then.
                        if (!isIniting) {
                            isIniting = true;

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NGASDK ngasdk = NGASDKFactory.getNGASDK();
                                    /**
                                     * 外部APPID设置
                                     */
                                    Map<String, Object> param = new HashMap<>();
                                    param.put("appId", mAppkey);
                                    param.put("debugMode", false);
                                    // fail clears both flags so the next preload tries init again;
                                    // success marks the SDK ready and makes the first load.
                                    ngasdk.init(mActivity, param, new NGASDK.InitCallback() {
                                        @Override
                                        public void fail(Throwable throwable) {
                                            isIniting = false;
                                            isInit = false;
                                            if (throwable != null) {
                                                throwable.printStackTrace();
                                            }
                                            mStatusCode = 4;
                                            LogUtil.i(TAG ,NAME + " Video init fail");
                                        }

                                        @Override
                                        public void success() {
                                            isIniting = false;
                                            isInit = true;
                                            LogUtil.i(TAG ,NAME + " Video init success");
                                            loadAd();
                                        }
                                    });
                                }
                            });

                        }

                    }
                }
            }
        }
    }

    @Override
    public void show(Activity activity, String rewardInfo, String openBlockId) {
        LogUtil.i(TAG ,NAME + " show: " + openBlockId);
        // An empty openBlockId keeps the id from an earlier show, so reports stay tagged with the
        // last known block.
        if (!TextUtils.isEmpty(openBlockId)) {
            mOurBlockId = openBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three must hold: a controller from onReadyAd, a cached ad, and a network
                // reported as "wifi". For example, a cached ad on any other network is not shown;
                // the status becomes 4 and onPlayFailed fires instead.
                if (mController != null
                        && mController.hasCacheAd() && ContextUtil.getSimpleNetwork(mContext).equals("wifi")) {
                    //上报播放
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mOurBlockId)
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    mController.showAd();
                } else {
                    mStatusCode = 4;
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onPlayFailed(mOurBlockId); //通知播放失败
                    }
                }
            }
        });
    }

    /**
     * 出现5007错误后回到页面时，补发关闭和完成回调
     */
    public void onResume() {
        // The host must call this itself. It sends the same reports and callbacks in the same
        // order as onCloseAd, but always reports "08" and passes true to onVideoFinished whatever
        // isReward holds. It then clears both flags.
        if (needClose) {
            mStatusCode = 3;  // 关闭
            // Dropping the controller makes show fail until the next preload's onReadyAd stores a
            // new one.
            mController = null;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME); //开始播放视频
            }
            ReportHelper.Builder builder2 = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder2);
            ReportHelper.Builder builderReward = new ReportHelper.Builder() //上报有奖励
                    .setEventType("08")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builderReward);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, true); // 发放奖励
            }
            needClose = false;
            isReward = false;
        }
    }

    /**
     * mActivity must already be set; both callers run only after preload has stored it. Each call
     * builds new properties and a new listener, replacing mVideoListener.
     */
    private void loadAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NGAVideoProperties properties = new NGAVideoProperties(mActivity,
                        mAppkey,
                        mBlockId);
                mVideoListener = new AliyunVideoListener();
                properties.setListener(mVideoListener);
                NGASDKFactory.getNGASDK().loadAd(properties);
            }
        });
    }

    /**
     * Set by onCompletedAd, read and cleared by onCloseAd, and cleared by onResume; it carries the
     * completion over to the close.
     */
    boolean isReward = false;
    /**
     * 视频广告监听类
     */
    private class AliyunVideoListener implements NGAVideoListener{

        @Override
        public void onRequestAd() { //请求广告
            LogUtil.d(TAG ,NAME + " Video onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T nrAdController) {
            LogUtil.d(TAG ,NAME + " Video onReadyAd");
            // The SDK hands over its controller as a generic NGAdController; it is stored as a
            // video controller because show calls hasCacheAd and showAd on it.
            mController = (NGAVideoController) nrAdController;
            mStatusCode = 2;

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }


        }

        @Override
        public void onShowAd() { //展示广告
            LogUtil.d(TAG ,NAME + " Video onShowAd");
        }

        @Override
        public void onClickAd() { //点击广告
            LogUtil.d(TAG ,NAME + " Video onClickAd");
            ReportHelper.Builder builder = new ReportHelper.Builder() //上报点击
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onCloseAd() { //关闭广告
            LogUtil.d(TAG ,"onCloseAd");

            // Clearing needClose here keeps a later onResume from replaying a close this callback
            // has already reported.
            needClose = false;
            mStatusCode = 3;  // 关闭
            mController = null;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId , NAME); //开始播放视频
            }
            // Order matters to listeners: "05", then onVideoStarted, then "07", then "08" if
            // rewarded, and onVideoFinished comes last.
            ReportHelper.Builder builder2 = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder2);

            if(isReward){ //上报有奖励
                ReportHelper.Builder builderReward = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builderReward);
            }

            if(mVideoEventListener != null){
                mVideoEventListener.onVideoFinished(mOurBlockId , isReward); // 是否发放奖励
            }
            isReward = false;
        }

        @Override
        public void onCompletedAd() { //完整看完视频
            LogUtil.d(TAG ,NAME + " Video onCompletedAd");
            // This only records completion; the reward is reported and handed out when the ad
            // closes.
            isReward = true;
        }

        @Override
        public void onErrorAd(int i, String s) { //错误
            LogUtil.d(TAG ,NAME + " Video onErrorAd code-->" +i + "  msg-->" +  s);
            // Every error sets status 4 and ends with onVideoFailed. Code 13002 also fires
            // onPlayFailed first, and code 5007 arms needClose. For example, code 5007 with
            // message "m" sets needClose and passes "code:5007   message:m" to onVideoFailed.
            mStatusCode = 4;
            if (i == 13002 && mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId); //通知播放失败
            }
            if (i == 5007) {
                needClose = true;
            }

            if(mVideoEventListener != null){
                mVideoEventListener.onVideoFailed(mOurBlockId , ValretixAdsError.INTERNAL_ERROR , "code:" + i + "   message:" + s);
            }

        }
    }
}
