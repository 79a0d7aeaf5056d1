package com.bralevex.library.login.wheel;

import com.bralevex.library.login.adapter.WheelAdapter;

/**
 * The simple Array wheel adapter of integer
 * @see WheelAdapter
 */
public class NumericWheelAdapter implements WheelAdapter {

	// Values
	private int minValue;
	private int maxValue;

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends are inclusive: min 1 and max 12 give 12 items. A max below min gives zero or a
		// negative count.
		return maxValue - minValue + 1;
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// The item at index i is minValue + i, so min 1990 and index 5 give 1995. An
			// out-of-range index returns 0.
			return minValue + index;
		}
		return 0;
	}
}
