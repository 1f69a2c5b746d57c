/*
 * Fetches ad configuration and sends reports. Both getConfig overloads build a GET URL and hand it
 * to request(). request() calls onRequestStart, then fetches, parses and caches on a background
 * thread, and posts success or failure to the main looper. post() uses the same single-thread
 * executor, so config fetches and reports run one at a time in the order they are queued.
 */
package com.valretix.adutil.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向广告服务器请求配置。服务器地址来自 manifest meta-data VALRETIX_AD_SERVER；请求在后台线程，
 * 回调在主线程。成功的配置按失败时读取的键缓存。
 */
public class HttpHelper {
    private static final String TAG = "ValretixAds_HttpHelper";
    private static final HttpHelper sInstance = new HttpHelper();
    /**
     * One worker thread is shared by config requests and reports, so a slow request delays
     * everything queued behind it.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpHelper getInstance() {
        return sInstance;
    }

    public static String getServer(Context context) {
        return IdsUtil.getMetaData(context, "VALRETIX_AD_SERVER");
    }

    /**
     * 聚合广告配置
     */
    public void getConfig(Context context, int adType, String appKey, String[] blockIds, String ourBlockId,
                          String dspAppKey, AdRequestStateListener listener) {
        // Block ids are joined with commas before encoding, so {"a","b"} becomes blockIds=a%2Cb,
        // and a null array sends an empty value.
        String url = getServer(context) + "/mediation?appKey=" + encode(appKey) + "&adType=" + adType
                + "&blockIds=" + encode(blockIds == null ? "" : TextUtils.join(",", blockIds));
        request(url, adType, cacheKey("", adType, blockIds), false, listener);
    }

    /**
     * DSP 广告数据
     */
    public void getConfig(Context context, int adType, String appKey, String[] blockIds, String ourBlockId,
                          AdRequestStateListener listener) {
        // Only the first block id is sent; a null or empty array sends an empty blockId.
        String blockId = blockIds != null && blockIds.length > 0 ? blockIds[0] : "";
        String url = getServer(context) + "/dsp?appKey=" + encode(appKey) + "&adType=" + adType
                + "&blockId=" + encode(blockId);
        // DSP responses are passed on as the raw JSONObject under "AdData" and cached with the
        // "dsp_" prefix, apart from the mediation entries.
        request(url, adType, cacheKey("dsp_", adType, blockIds), true, listener);
    }

    /**
     * 解析聚合配置
     */
    public static Map<String, Object> parseMediationConfig(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        // globalConfig and serverInfo are added only when present, while the three list keys are
        // always put, as empty lists when their arrays are missing.
        JSONObject object = json.optJSONObject("globalConfig");
        if (object != null) {
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.decode(object);
            map.put("globalConfig", globalConfig);
        }
        object = json.optJSONObject("serverInfo");
        if (object != null) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.decode(object);
            map.put("serverInfo", serverInfo);
        }
        List<AppBlockInfo> blockInfos = new ArrayList<>();
        JSONArray array = json.optJSONArray("appBlockIdList");
        for (int i = 0; array != null && i < array.length(); i++) {
            AppBlockInfo info = new AppBlockInfo();
            info.decode(array.optJSONObject(i));
            blockInfos.add(info);
        }
        List<ThirdPartyAppInfo> appInfos = new ArrayList<>();
        array = json.optJSONArray("thirdPartyAppInfo");
        for (int i = 0; array != null && i < array.length(); i++) {
            ThirdPartyAppInfo info = new ThirdPartyAppInfo();
            info.decode(array.optJSONObject(i));
            appInfos.add(info);
        }
        List<ThirdPartyBlockInfo> thirdBlocks = new ArrayList<>();
        array = json.optJSONArray("thirdBlockList");
        for (int i = 0; array != null && i < array.length(); i++) {
            ThirdPartyBlockInfo info = new ThirdPartyBlockInfo();
            info.decode(array.optJSONObject(i));
            thirdBlocks.add(info);
        }
        map.put("appBlockIdList", blockInfos);
        map.put("thirdPartyAppInfo", appInfos);
        map.put("thirdBlockList", thirdBlocks);
        return map;
    }

    /**
     * 配置的缓存键：视频、插页、Native（按广告位）有缓存，开屏没有
     */
    private static String cacheKey(String prefix, int adType, String[] blockIds) {
        // For example, type 1 gives "video_data", and type 5 with block "b1" gives "native_datab1"
        // ("dsp_native_datab1" for DSP); type 5 without blocks and any other type give null, so
        // nothing is cached.
        if (adType == 1) {
            return prefix + "video_data";
        } else if (adType == 2) {
            return prefix + "interstitial_data";
        } else if (adType == 5 && blockIds != null && blockIds.length > 0) {
            return prefix + "native_data" + blockIds[0];
        }
        return null;
    }

    private void request(final String url, final int adType, final String cacheKey, final boolean dsp,
                         final AdRequestStateListener listener) {
        // Called on the caller's thread before the work is queued, so it always precedes the
        // result callback.
        listener.onRequestStart();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = null;
                int status = 0;
                try {
                    // A body that is not a JSON object throws here and ends as a failure with
                    // status 0.
                    JSONObject json = new JSONObject(send(url, null));
                    data = dsp ? Collections.<String, Object>singletonMap("AdData", json)
                            : parseMediationConfig(json);
                    // The cache is written only after parsing succeeded, on the worker thread.
                    if (cacheKey != null) {
                        PrefUtil.putString(cacheKey, json.toString());
                    }
                } catch (HttpStatusException e) {
                    status = e.status;
                } catch (Exception e) {
                    LogUtil.e(TAG, url + " failed: " + e);
                }
                // Copied into final locals so that the main-thread runnable can capture them.
                final Map<String, Object> result = data;
                final int statusCode = status;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onRequestSuccess(adType, result);
                        } else {
                            listener.onRequestFailed(adType, statusCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上报，后台发送，失败只记日志
     */
    static void post(final String url, final String body) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(url, body);
                } catch (Exception e) {
                    LogUtil.e(TAG, url + " failed: " + e);
                }
            }
        });
    }

    /** GET（body 为 null）或 POST，返回 200 的响应体 */
    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Five-second limits on connecting and on each read bound how long the single worker
        // waits.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (body != null) {
                // Setting doOutput before getOutputStream makes HttpURLConnection send the body as
                // a POST.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status but 200, including other 2xx codes, is thrown as HttpStatusException so
            // that request() can report the code.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until end of stream, then decodes the whole body as
                // UTF-8 so multi-byte characters are never split.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }

    static String encode(String value) {
        try {
            // Null becomes an empty string; UTF-8 is always supported, so the catch is not
            // expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An IOException that carries the HTTP status, so it passes through the throws clause of send
     * and request() can catch it ahead of the general handler.
     */
    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
