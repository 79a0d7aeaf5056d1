// Stand-in for the Getui push SDK (not served on Maven Central): the result of a command (set tag, bind
// alias, unbind alias, feedback), told apart by its action code.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTMessage {
    private int action;

    public GTCmdMessage() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
