/*
 * Ordered string tree used for device state and messages; node creates missing children, while get
 * and has only read.
 */
package com.mivenex.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 有序的键值树: 每个子节点有一个值和自己的子节点
public class TreeNode {
	String _val = "";
	LinkedHashMap<String, TreeNode> _sub = new LinkedHashMap<>();
	public TreeNode node(String k){
		TreeNode n = _sub.get(k);
		if (n==null) _sub.put(k, n = new TreeNode());
		return n;
	}
	public boolean has(String k){return _sub.containsKey(k);}
	public String get(String k){
		TreeNode n = _sub.get(k);
		return n==null?"":n._val;
	}
	public void set(String k, String v){node(k)._val = v;}
	/**
	 * Merges rather than replaces: keys that exist only in this tree survive.
	 */
	public void copy(TreeNode src){
		_val = src._val;
		for (Map.Entry<String, TreeNode> e : src._sub.entrySet()) node(e.getKey()).copy(e.getValue());
	}
	public List<String> enumerator(int n){
		List<String> ks = new ArrayList<>(_sub.keySet());
		// With 5 keys, n=3 gives the first three in insertion order, n=0 gives none, and -1 or 5
		// gives all.
		return n<0||n>=ks.size()?ks:ks.subList(0, n);
	}
}
