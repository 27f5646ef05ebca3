/*
 * Common type returned by the map factories; it declares no methods.
 */
package com.mivenex.map;

public interface IMap {
}
