/*
 * Shows a short toast from the application context at the given gravity, with no offset.
 */
package com.mivenex.Utils;

import android.widget.Toast;

public class ToastUtil {
	public static void makeText(String text, int gravity){
		Toast t = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
		t.setGravity(gravity, 0, 0);
		t.show();
	}
}
