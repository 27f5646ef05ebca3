/*
 * Registers the map controller, which resolves the map type each time one is created.
 */
package com.mivenex.map;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Utils.Distribute;

import java.util.TreeMap;

public class MapInitHelper {
	// 中文用高德地图, 其他语言用谷歌地图
	public static void initController(TreeMap<String, ControllerHelper.CfgCreator> ctrlMap){
		// Only plain "zh" picks gaode; Taiwan and Hong Kong give "tw" or "hk" and so get google.
		ctrlMap.put("map", new ControllerHelper.CfgCreator() {
			@Override
			public Object newObject() {return MapUtils.newMap(Distribute.getLanguage().equals("zh")?"gaode":"google");}
		});
	}
}
