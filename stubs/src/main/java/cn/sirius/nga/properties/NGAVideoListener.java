// Stand-in for the Aliyun ad network SDK (NGA): the events of a video ad.
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
