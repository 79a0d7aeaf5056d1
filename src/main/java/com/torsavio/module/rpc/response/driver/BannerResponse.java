package com.torsavio.module.rpc.response.driver;

/**
 * One banner of getBanner (no field is read).
 */
public class BannerResponse {
}
