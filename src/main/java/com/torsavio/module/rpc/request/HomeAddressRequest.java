package com.torsavio.module.rpc.request;

/**
 * Body of drivers/homeAddress (no fields are sent).
 */
public class HomeAddressRequest {
}
