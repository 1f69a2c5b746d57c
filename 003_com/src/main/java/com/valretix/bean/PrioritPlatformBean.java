/*
 * Same pairing as NormalPlatformBean but with PrioritBlockConfig entries, which also carry an
 * index; the list passed to the setter is kept as given, not copied.
 */
package com.valretix.bean;

import com.valretix.adutil.parser.ThirdPartyBlockInfo.PrioritBlockConfig;

import java.util.List;

/**
 * 一个广告位下未就绪的优先配置
 */
public class PrioritPlatformBean {
    private String ourBlockId;
    private List<PrioritBlockConfig> list;

    public String getOurBlockId() {
        return ourBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }

    public List<PrioritBlockConfig> getList() {
        return list;
    }

    public void setList(List<PrioritBlockConfig> list) {
        this.list = list;
    }
}
