/*
 * Stamps a report builder with the ad type, a fixed DSP id and the PlatformChecker version, then
 * returns it for chaining.
 */
package com.valretix.adutil.network;

import com.valretix.adutil.utils.PlatformChecker;

/**
 * 我方 DSP（ADX）上报的附加信息
 */
public class AdxReportHelper {
    public static ReportHelper.Builder addExtraInfo(int adType, ReportHelper.Builder builder) {
        return builder.setAdType(adType).setDspId("Valretix").setDspVersion(PlatformChecker.version);
    }
}
