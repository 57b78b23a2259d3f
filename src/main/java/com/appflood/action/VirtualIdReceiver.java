package com.appflood.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the virtual id that another app broadcasts; the device params send it.
 */
final class VirtualIdReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		SdkState.virtualId = intent.getStringExtra("virtual_id");
	}
}
