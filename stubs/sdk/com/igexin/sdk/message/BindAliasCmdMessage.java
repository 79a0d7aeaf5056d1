// Stand-in for the Getui push SDK (not served on Maven Central): the result of binding an alias (action 10010); code "0"
// means success.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public BindAliasCmdMessage() {
    }

    public BindAliasCmdMessage(String sn, String code, int action) {
        this.sn = sn;
        this.code = code;
        setAction(action);
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
