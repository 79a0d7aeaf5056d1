/*
 * Wraps one of three Action constants, set by the constructor and read back through getAction.
 */
package com.torsavio.module.rpc.event;

public class MainAction {
	Action action;

	public MainAction(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public enum Action {
		ACTION_START,
		ACTION_STOP,
		ACTION_QUERY
	}
}
