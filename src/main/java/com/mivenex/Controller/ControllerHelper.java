/*
 * Builds controllers by name from the application's ctrlMap factories, returning null for
 * unregistered names.
 */
package com.mivenex.Controller;

import com.mivenex.Utils.MyApplication;

public class ControllerHelper {
	public interface CfgCreator { Object newObject(); }
	public static Object newController(String name){
		CfgCreator c = MyApplication.getInstance().ctrlMap.get(name);
		return c==null?null:c.newObject();
	}
}
