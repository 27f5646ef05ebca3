/*
 * Fills a TreeNode from JSON text, recursing into objects by key and into arrays by index.
 */
package com.mivenex.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

public class TreeJson {
	public static void parse(TreeNode node, String json){
		// The whole value is parsed before any fill, so malformed text leaves the node unchanged.
		try{
			fill(node, new JSONTokener(json).nextValue());
		}catch(JSONException e){}
	}
	static void fill(TreeNode n, Object v){
		if (v instanceof JSONObject){
			JSONObject o = (JSONObject) v;
			for (Iterator<String> it = o.keys(); it.hasNext();){String k = it.next(); fill(n.node(k), o.opt(k));}
		}else if (v instanceof JSONArray){
			JSONArray a = (JSONArray) v;
			// ["a","b"] becomes child "0" with value "a" and child "1" with value "b".
			for (int i = 0; i<a.length(); i++) fill(n.node(String.valueOf(i)), a.opt(i));
		}else n._val = String.valueOf(v);
	}
}
