// Stand-in for the Aliyun ad network SDK (NGA): a loaded interstitial ad.
package cn.sirius.nga.properties;

public interface NGAInsertController extends NGAdController {
    void cancelAd();

    void closeAd();
}
