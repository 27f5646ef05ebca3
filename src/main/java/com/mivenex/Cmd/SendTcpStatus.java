/*
 * Merges a status tree received over Bluetooth into the current device's lloc node, keeping keys
 * the update lacks.
 */
package com.mivenex.Cmd;

import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;

public class SendTcpStatus {
	// 蓝牙收到的车辆状态写入当前设备
	public static void onStatusBt(TreeNode loc){
		UtilsField.curdev().node("lloc").copy(loc);
	}
}
