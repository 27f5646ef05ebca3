/*
 * Static map-factory registry: newMap builds a new map per call, or returns null for unregistered
 * names; registering a name again replaces it.
 */
package com.mivenex.map;

import java.util.TreeMap;

public class MapUtils {
	public interface mapCreator { IMap newObject(); }
	static TreeMap<String, mapCreator> _maps = new TreeMap<>();
	public static void regMap(String name, mapCreator creator){_maps.put(name, creator);}
	public static IMap newMap(String name){
		mapCreator c = _maps.get(name);
		return c==null?null:c.newObject();
	}
}
