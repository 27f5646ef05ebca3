/*
 * Callback that CmdHelper.ctrlAction builds by reflection and invokes once per action.
 */
package com.mivenex.Cmd;

import com.mivenex.Utils.TreeNode;

public interface IAction {
	void onAction(TreeNode cfg, int idx, String param);
}
