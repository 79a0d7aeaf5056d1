// Stand-in for the Getui push SDK (not served on Maven Central): the result of unbinding an alias (action 10011); code "0"
// means success.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public UnBindAliasCmdMessage() {
    }

    public UnBindAliasCmdMessage(String sn, String code, int action) {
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
