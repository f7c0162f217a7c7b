/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: the game parameters passed to init. */
package cn.gundam.sdk.shell.open;

/**
 * The game id and screen orientation.
 */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
