/*
 * Shows dialogs on the most recently resumed screen; one static slot holds the progress dialog so
 * that hideWaiting can dismiss it.
 */
package com.mivenex.export;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mivenex.Controller.ConfigActivity;

// 在最上层界面上显示的对话框
public class UtilsDialog {
	static Dialog _waiting;
	public static void showAlert(String title, String msg, String button, DialogInterface.OnClickListener l){
		new AlertDialog.Builder(ConfigActivity.topActivity()).setTitle(title).setMessage(msg).setPositiveButton(button, l).show();
	}
	public static void showWaiting(String msg){
		_waiting = ProgressDialog.show(ConfigActivity.topActivity(), null, msg);
	}
	public static void hideWaiting(){
		Dialog d = _waiting;
		// Hiding twice, or before anything was shown, does nothing.
		if (d!=null&&d.isShowing()) d.dismiss();
		_waiting = null;
	}
}
