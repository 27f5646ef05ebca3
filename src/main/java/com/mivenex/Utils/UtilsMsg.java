/*
 * Answers a handler with a new tree holding only retcode, with the mode as the message's what.
 */
package com.mivenex.Utils;

import android.os.Handler;

import com.mivenex.Cmd.CmdHelper;

public class UtilsMsg {
	public static void response(Handler slot, int mode, String code){
		TreeNode rsp = new TreeNode();
		UtilsField.setRetCode(rsp, code);
		CmdHelper.sendMessage(slot, mode, rsp);
	}
}
