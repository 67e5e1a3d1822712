package com.jalritix.antalyatt;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener{

	final NetworkHelper helper;
	final Dialog dialog;
	
	DialogDismissListener(NetworkHelper p1, Dialog p2) {
		this.helper = p1;
		this.dialog = p2;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
