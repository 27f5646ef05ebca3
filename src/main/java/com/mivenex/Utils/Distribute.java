/*
 * Gives the device's language code for choices that depend on the locale.
 */
package com.mivenex.Utils;

import java.util.Locale;

public class Distribute {
	// 台湾、香港的中文为 "tw"、"hk", 其余为系统语言
	public static String getLanguage(){
		Locale l = Locale.getDefault();
		String c = l.getCountry();
		// zh_TW gives "tw", zh_CN gives "zh", and en_GB gives "en".
		if (l.getLanguage().equals("zh")&&(c.equals("TW")||c.equals("HK"))) return c.toLowerCase(Locale.ROOT);
		return l.getLanguage();
	}
}
