// Stand-in for UC's game SDK: the base of the objects that get its events through their @Subscribe methods.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
