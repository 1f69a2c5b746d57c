// Stand-in for the Aliyun ad network SDK (NGA): a loaded video ad.
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    boolean hasCacheAd();
}
