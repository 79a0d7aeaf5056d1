/*
 * Declares no methods, so it serves only to tag types.
 */
package com.bralevex.library.login.result;

public interface ResultMarker {

}
