/*
 * Exposes a list to a wheel as indexed items. The count is the list size, and an out-of-range
 * index yields an empty string instead of throwing.
 */
package com.bralevex.library.login.wheel;

import com.bralevex.library.login.adapter.WheelAdapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter{
	// items
	private List<T> items;

	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return "";
	}
}
