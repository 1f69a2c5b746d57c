// Stand-in for UC's game SDK: the game's parameters for initSdk.
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "GameParamInfo{gameId=" + gameId + ", orientation=" + orientation + "}";
    }
}
