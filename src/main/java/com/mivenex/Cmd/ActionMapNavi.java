/*
 * Handles the navi action by sending a geo: view intent from the top screen for the current
 * device's lloc position.
 */
package com.mivenex.Cmd;

import android.content.Intent;
import android.net.Uri;

import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;

// 打开导航: 导航到车辆的位置
public class ActionMapNavi implements IAction {
	@Override public void onAction(TreeNode cfg, int idx, String param){
		TreeNode loc = UtilsField.curdev().node("lloc");
		// For example, lat 22.54 and lng 113.93 give geo:0,0?q=22.54,113.93.
		Uri uri = Uri.parse("geo:0,0?q=" + loc.get("lat") + "," + loc.get("lng"));
		ConfigActivity.topActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
