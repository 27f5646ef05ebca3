/*
 * Looks up localised text by resource name at runtime; an unknown key yields an empty string.
 */
package com.mivenex.Utils;

import android.content.Context;

// 多语言文本: 键中的点对应资源名中的下划线
public class Lang {
	public static String get(String key){
		Context c = MyApplication.getInstance();
		int id = c.getResources().getIdentifier(key.replace('.', '_'), "string", c.getPackageName());
		return id==0?"":c.getString(id);
	}
}
