/*
 * Contract for a box protocol handler. BluetoothControl makes a new one on each connect and feeds
 * it incoming hex through onRecvice. It reports link changes through setConnect and hands over car
 * commands through sendCmd.
 */
package com.mivenex.ble;

import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Utils.TreeNode;

// 蓝牙盒子的协议处理
public abstract class IBleCmd {
	public abstract void sendCmd(CmdRequest req);
	public abstract void sendValid();
	public abstract void setConnect(boolean on);
	public abstract boolean onRecvice(String cmd);
	public abstract boolean getResponse(BtMsg cmd);
	public abstract boolean isValid();
	public abstract String getValid();
	public abstract String getCmd(String trcd, TreeNode keys);
	public abstract void initFrimUpdate(OnBleMsg ncall, int timeout);
	public abstract void sendFirm(String dfile);
	public abstract void sendFirmCheck(String numt);
	public abstract void sendFirmInfo(String dfile);
	public abstract void sendFirmUpdate(String enfile);
	public abstract void clear();
	public abstract void checkThread();
	public abstract int bleLock();
	public abstract int bleShake();
	public abstract int bleUnLock();
}
