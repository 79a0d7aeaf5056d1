/*
 * Holds a start and end integer pair set by the constructor, with no check on their order.
 */
package com.torsavio.module.rpc.event;

public class Range {
	int start;
	int end;

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
