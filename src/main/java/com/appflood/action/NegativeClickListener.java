/*
 * Dialog click listener with an empty body; ShowDialogTask uses it for the negative button, so
 * declining stores no preference.
 */
package com.appflood.action;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
