package com.torsavio.module.rpc.response.account;

/**
 * Reply of checkCity (no field is read).
 */
public class CheckCity {
}
