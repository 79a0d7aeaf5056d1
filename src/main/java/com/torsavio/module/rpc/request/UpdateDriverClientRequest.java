package com.torsavio.module.rpc.request;

/**
 * Body of message/save/driverCid: the push client id of this device.
 */
public class UpdateDriverClientRequest {
    private String clientId;

    public UpdateDriverClientRequest(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
