/*
 * Plain holder for a box message's type, trcd and msg strings.
 */
package com.mivenex.ble;

public class BtMsg {
	public String type;
	public String trcd;
	public String msg;
}
