/*
 * Shows the SDK's own splash ad. preload stores the activity and listener, sets status 1 and asks
 * AdConfigAnalysis for the block's DSP ads; when that sync ends it keeps the first ad and reports
 * ready (2) or failure (4). show needs a successful preload, since only then is an ad stored: it
 * builds a view from the logo asset and the ad title, adds it to the container, sets status 3,
 * reports the show, and removes the view after the saved show time.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.SplashAdListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 自有（DSP）开屏平台：预加载时拉取广告位的 DSP 广告，展示时把广告标题与占位图放进容器，
 * 全局配置的展示时长到后移除并回调结束
 */
public class ValretixSplash extends BaseSplashPlatform {
    public static final String NAME = "Valretix";
    private static final String TAG = "ValretixAds_ValretixSplash";
    /**
     * Set by preload and used by show, so show must come after preload on the same instance.
     */
    private Activity mActivity;
    private SplashAdListener mListener;
    private AdData.AdInfo mAdInfo;
    /**
     * Holds 0 before preload, 1 while the sync runs, 2 when an ad is ready, 3 once shown and 4
     * when no ad came back.
     */
    private int mStatusCode = 0;

    @Override
    public void preload(Activity activity, String appKey, String appSecret, final String blockId,
                        String ourBlockId, SplashAdListener listener) {
        mActivity = activity;
        mListener = listener;
        mStatusCode = 1;
        AdConfigAnalysis.getInstance().syncDspConfig(activity.getApplicationContext(), appKey, 4,
                new String[]{blockId}, ourBlockId, new AdConfigRequestListener() {
                    @Override
                    public void onFinished(String dspBlockId) {
                        // The processor is looked up by 4, the same value passed to syncDspConfig,
                        // and not by block, so the block id in the data is compared to tie it to
                        // this request.
                        AdData adData = AdConfigAnalysis.getInstance().getConfigProcessor(4).getAdData();
                        if (adData != null && blockId.equals(adData.getBlockId()) && !adData.getAdInfos().isEmpty()) {
                            mAdInfo = adData.getAdInfos().get(0);
                            mStatusCode = 2;
                            mListener.onAdsReady(blockId);
                        } else {
                            mStatusCode = 4;
                            mListener.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, "no ad");
                        }
                    }
                });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public void show(final ViewGroup container, final String blockId, final String ourBlockId) {
        final FrameLayout adView = new FrameLayout(mActivity);
        ImageView image = new ImageView(mActivity);
        image.setImageDrawable(ResourceUtil.getDrawableResource(mActivity, "TalvetroLogo.png"));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(mActivity);
        title.setText(mAdInfo.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.argb(160, 0, 0, 0));
        adView.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report and the listener use our block id here, while preload's ready and
                // failure callbacks pass the third-party block id.
                report("06", ourBlockId);
                mListener.onAdsClick(ourBlockId);
            }
        });
        container.addView(adView);
        mStatusCode = 3;
        // "05" and onAdsPresent fire as soon as the view is added; "06" is sent on each click.
        report("05", ourBlockId);
        mListener.onAdsPresent(ourBlockId);
        // The delay is the show time in seconds times 1000, so 5 gives 5000 ms; with no saved
        // config it is 0 and the view is removed on the next pass of the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(adView);
                mListener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.COMPLETED);
            }
        }, showTimeSeconds() * 1000L);
    }

    /** 全局配置（SplashMediationStrategy 保存）中的展示时长 */
    private static int showTimeSeconds() {
        // A missing string, or one that is not valid JSON, leaves the defaults, whose show time is
        // 0.
        GlobalConfig globalConfig = new GlobalConfig();
        String saved = PrefUtil.getString("splash_global_config");
        if (!TextUtils.isEmpty(saved)) {
            try {
                globalConfig.decode(new JSONObject(saved));
            } catch (JSONException e) {
                LogUtil.e(TAG, "splash_global_config: " + e);
            }
        }
        return globalConfig.getShowTime();
    }

    private static void report(String eventType, String ourBlockId) {
        ReportHelper.getInstance().reportSplash(AdxReportHelper.addExtraInfo(4,
                new ReportHelper.Builder().setEventType(eventType).setBlockId(ourBlockId)));
    }
}
