/*
 * Each instance belongs to one block; it starts a DSP sync for that block when built and then
 * reads its status from the stored config.
 */
package com.valretix.platform.nativead;

import com.valretix.adutil.parser.AdData;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.ConfigProcessor;
import com.valretix.properties.ClientProperties;

/**
 * SDK 自有（DSP）Native 平台：创建时拉取广告位的 DSP 广告，广告位的配置中有广告时就绪
 */
public class ValretixNative extends BaseNativePlatform {
    public static final String NAME = "Valretix";
    private final String mBlockId;

    public ValretixNative(String blockId) {
        mBlockId = blockId;
        // The sync runs with no listener, so readiness is known only by polling getStatusCode.
        AdConfigAnalysis.getInstance().syncDspConfig(ClientProperties.getApplicationContext(),
                ClientProperties.getAppKey(), 5, new String[]{blockId}, blockId, null);
    }

    @Override
    public int getStatusCode(String blockId) {
        // The argument is ignored and the constructor's block is used; with no processor yet or an
        // empty ad list the code is 0.
        ConfigProcessor processor = AdConfigAnalysis.getInstance().getConfigProcessor(mBlockId);
        AdData adData = processor == null ? null : processor.getAdData();
        return adData != null && !adData.getAdInfos().isEmpty() ? 2 : 0;
    }
}
