// Stand-in for UC's game SDK: the game's screen orientation.
package cn.uc.gamesdk.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
