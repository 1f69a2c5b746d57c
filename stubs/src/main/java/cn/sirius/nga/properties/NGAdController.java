// Stand-in for the Aliyun ad network SDK (NGA): a loaded ad.
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();
}
