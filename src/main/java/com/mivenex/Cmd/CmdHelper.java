/*
 * Posts results to handlers and runs named actions from the application's actMap, building a fresh
 * IAction on each call.
 */
package com.mivenex.Cmd;

import android.os.Handler;

import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.TreeNode;

public class CmdHelper {
	public static void sendMessage(Handler slot, int what, TreeNode data){
		slot.obtainMessage(what, data).sendToTarget();
	}
	// 执行 actMap 中登记的动作, 未知的动作不执行
	public static void ctrlAction(TreeNode cfg, String act, int idx, String param){
		Class c = MyApplication.getInstance().actMap.get(act);
		if (c==null) return;
		// Reflection failures are only printed, so a registered class with no no-arg constructor
		// does nothing.
		try{
			((IAction) c.getDeclaredConstructor().newInstance()).onAction(cfg, idx, param);
		}catch(ReflectiveOperationException e){e.printStackTrace();}
	}
}
