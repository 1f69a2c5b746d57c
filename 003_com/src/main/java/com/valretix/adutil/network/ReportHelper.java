/*
 * Builds each event report as a URL-encoded form string and sends it. postReport logs the report,
 * hands it to AcceptanceTools, and posts it to the server's /report through the background thread
 * of HttpHelper when an application context is set. The typed report methods set ad type 1, 2, 4
 * or 5 before posting.
 */
package com.valretix.adutil.network;

import android.content.Context;

import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.common.utils.LogUtil;
import com.valretix.properties.ClientProperties;

/**
 * 事件上报：写日志并发送到广告服务器的 /report
 */
public class ReportHelper {
    private static final String TAG = "ValretixAds_ReportHelper";
    private static final ReportHelper sInstance = new ReportHelper();

    public static ReportHelper getInstance() {
        return sInstance;
    }

    public static class Builder {
        /**
         * Unset fields are sent as 0 or as an empty string.
         */
        private int sspType;
        private int adType;
        private String eventType = "";
        private String blockId = "";
        private String dspId = "";
        private String dspVersion = "";

        public Builder setSspType(int sspType) {
            this.sspType = sspType;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        String build() {
            // Every value except the session id and the numbers is URL-encoded; time is the
            // millisecond clock read when build() runs.
            return "appKey=" + HttpHelper.encode(ClientProperties.getAppKey())
                    + "&sessionId=" + ClientProperties.getSessionId()
                    + "&sspType=" + sspType + "&adType=" + adType
                    + "&eventType=" + HttpHelper.encode(eventType)
                    + "&blockId=" + HttpHelper.encode(blockId)
                    + "&dspId=" + HttpHelper.encode(dspId)
                    + "&dspVersion=" + HttpHelper.encode(dspVersion)
                    + "&time=" + System.currentTimeMillis();
        }
    }

    public void postReport(Builder builder) {
        String report = builder.build();
        LogUtil.i(TAG, "report: " + report);
        AcceptanceTools.getInstance().setInterfaceInfo(report);
        Context context = ClientProperties.getApplicationContext();
        // Without a context, as before ValretixAds.init, the report is only logged and given to
        // AcceptanceTools.
        if (context != null) {
            HttpHelper.post(HttpHelper.getServer(context) + "/report", report);
        }
    }

    public void reportVideo(Builder builder) {
        // Overwrites any ad type set earlier, for example by AdxReportHelper.addExtraInfo.
        postReport(builder.setAdType(1));
    }

    public void reportInterstitial(Builder builder) {
        postReport(builder.setAdType(2));
    }

    public void reportSplash(Builder builder) {
        postReport(builder.setAdType(4));
    }

    public void reportNative(Builder builder) {
        postReport(builder.setAdType(5));
    }
}
