/*
 * Holds one process-wide TreeNode for app configuration, shared through gsAppCfg.
 */
package com.mivenex.Utils;

public class UtilsApp {
	static TreeNode _appcfg = new TreeNode();
	public static TreeNode gsAppCfg(){return _appcfg;}
}
