/*
 * Keeps the current device in one static tree; Bluetooth flags are stored as "1" or "0" strings
 * under btst and bton.
 */
package com.mivenex.Utils;

import com.mivenex.ble.BluetoothControl;

// 当前设备的状态字段
public class UtilsField {
	static TreeNode _curdev = new TreeNode();
	public static TreeNode curdev(){return _curdev;}
	public static String tid(){return _curdev.get("tid");}
	public static String btkey(){return _curdev.get("btkey");}
	public static void setBtOnline(String tid, boolean on){
		// Status for any other device id is ignored.
		if (_curdev.get("tid").equals(tid)) _curdev.set("bton", on?"1":"0");
	}
	public static void updateBtSt(){
		boolean on = BluetoothControl.isConnected();
		_curdev.set("btst", on?"1":"0");
		// A dropped link also marks the device offline.
		if (!on) _curdev.set("bton", "0");
	}
	public static void setRetCode(TreeNode node, String code){node.set("retcode", code);}
}
