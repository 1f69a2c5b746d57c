// Stand-in for the Aliyun ad network SDK (NGA): the events of an interstitial ad.
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
