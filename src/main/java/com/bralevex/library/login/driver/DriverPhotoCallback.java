/*
 * Callback through which a driver photo result is delivered to its receiver.
 */
package com.bralevex.library.login.driver;

import com.torsavio.module.rpc.response.driver.DriversPhoto;

public interface DriverPhotoCallback {
    public abstract void onDriverPhoto(DriversPhoto driverPhoto);
}
