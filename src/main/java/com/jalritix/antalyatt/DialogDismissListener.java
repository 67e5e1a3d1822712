package com.jalritix.antalyatt;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener{

	final AppUtils helper;
	final Dialog dialog;
	
	DialogDismissListener(AppUtils p1, Dialog p2) {
		this.helper = p1;
		this.dialog = p2;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
