/*
 * Base screen that records itself on each resume as the host for dialogs and intents.
 */
package com.mivenex.Controller;

import android.app.Activity;

public class ConfigActivity extends Activity {
	static ConfigActivity _top;
	// 最近一个 onResume 的界面
	public static ConfigActivity topActivity(){return _top;}
	@Override protected void onResume(){
		super.onResume();
		_top = this;
	}
}
