/*
 * Pairs one of our block ids with a list of BlockConfig entries; the setter keeps the list it is
 * given, not a copy, so later changes to that list show here.
 */
package com.valretix.bean;

import com.valretix.adutil.parser.ThirdPartyBlockInfo.BlockConfig;

import java.util.List;

/**
 * 一个广告位下未就绪的普通配置
 */
public class NormalPlatformBean {
    private String ourBlockId;
    private List<BlockConfig> list;

    public String getOurBlockId() {
        return ourBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }

    public List<BlockConfig> getList() {
        return list;
    }

    public void setList(List<BlockConfig> list) {
        this.list = list;
    }
}
