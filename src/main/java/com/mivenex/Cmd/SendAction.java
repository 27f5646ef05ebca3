/*
 * Turns recognised speech into a registered action name through localised words, or types it into
 * the focused input field.
 */
package com.mivenex.Cmd;

import android.view.View;
import android.widget.EditText;

import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Utils.Lang;
import com.mivenex.Utils.MyApplication;

public class SendAction {
	// 语音中含有动作的语音词时返回该动作名, 否则返回 ""
	public static String onVoice(String text){
		for (String name : MyApplication.getInstance().actMap.keySet()){
			String word = Lang.get("lang.action." + name);
			// actMap is sorted, so the alphabetically first name whose word appears in the text
			// wins; an empty word never matches.
			if (!word.isEmpty()&&text.contains(word)) return name;
		}
		return "";
	}
	// 语音文本填入获得焦点的输入框
	public static String onVoiceFinsh(String text){
		View v = ConfigActivity.topActivity().getCurrentFocus();
		if (!(v instanceof EditText)) return "";
		((EditText) v).setText(text);
		return "success";
	}
}
