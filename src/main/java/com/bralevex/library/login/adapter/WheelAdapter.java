package com.bralevex.library.login.adapter;

/**
 * Items of a wheel picker.
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);
}
