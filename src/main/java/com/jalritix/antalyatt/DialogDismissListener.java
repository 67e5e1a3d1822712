/*
 * Closes the dialog it was built with on any click; the helper is stored but never used.
 */
package com.jalritix.antalyatt;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener{

	final AppUtils helper;
	final Dialog dialog;
	
	DialogDismissListener(AppUtils helper, Dialog dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
