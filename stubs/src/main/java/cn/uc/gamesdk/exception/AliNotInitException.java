// Stand-in for UC's game SDK: thrown for a call before initSdk.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialised");
    }
}
