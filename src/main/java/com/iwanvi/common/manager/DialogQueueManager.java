package com.iwanvi.common.manager;

/**
 * Whether the startup dialog queue is idle (no queued dialog showing).
 */
public class DialogQueueManager {
	private static final DialogQueueManager instance = new DialogQueueManager();
	private boolean idle = true;

	public static DialogQueueManager getInstance() {
		return instance;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}
}
