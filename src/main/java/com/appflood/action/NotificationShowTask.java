package com.appflood.action;

/**
 * Posted once notification ads have been fetched.
 */
final class NotificationShowTask implements Runnable {
	@Override
	public final void run() {
		SdkState.refresh();
	}
}
