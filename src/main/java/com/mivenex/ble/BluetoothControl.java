/*
 * Runs the single BLE link to the car box through static state. connect makes a new BleASD01
 * handler and opens GATT. The callback then discovers the service, enables notifications on the
 * characteristic, stores it, and forwards each notification as uppercase hex. isConnected follows
 * the stored characteristic, and setConnect tells the handler of each change. The other methods
 * use _gatt or _handler, so connect must run first.
 */
package com.mivenex.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Utils.Hex;
import com.mivenex.Utils.MyApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

// 蓝牙盒子的 BLE 连接: 串口服务 ffe0 的特征 ffe1 收发
public class BluetoothControl {
	static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	static final UUID CHAR = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static IBleCmd _handler;
	static BluetoothGatt _gatt;
	static BluetoothGattCharacteristic _ch;
	static final BluetoothGattCallback _callback = new BluetoothGattCallback() {
		@Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState){
			if (newState==BluetoothProfile.STATE_CONNECTED) gatt.discoverServices();
			else if (newState==BluetoothProfile.STATE_DISCONNECTED){
				// Cleared before the handler is told, so anything the handler runs already sees
				// isConnected as false.
				_ch = null;
				gatt.close();
				_handler.setConnect(false);
			}
		}
		@Override public void onServicesDiscovered(BluetoothGatt gatt, int status){
			BluetoothGattService s = gatt.getService(SERVICE);
			BluetoothGattCharacteristic ch = s==null?null:s.getCharacteristic(CHAR);
			// Without that service or characteristic, the handler hears of no connection and
			// isConnected stays false.
			if (ch==null) return;
			gatt.setCharacteristicNotification(ch, true);
			BluetoothGattDescriptor d = ch.getDescriptor(NOTIFY);
			d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(d);
			_ch = ch;
			_handler.setConnect(true);
		}
		@Override public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch){
			// For example, the bytes {0x2A, 0x01} arrive as "2A01".
			_handler.onRecvice(Hex.bytesToHexString(ch.getValue()));
		}
	};
	public static void connect(String mac){
		Context c = MyApplication.getInstance();
		BluetoothManager bm = (BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE);
		_handler = new BleASD01();
		_gatt = bm.getAdapter().getRemoteDevice(mac).connectGatt(c, false, _callback);
	}
	public static boolean isConnected(){return _ch!=null;}
	public static void sendCfgAscii(String s){
		// Read once into a local, so a disconnect that clears _ch during the call cannot cause a
		// null dereference; empty text is dropped too.
		BluetoothGattCharacteristic ch = _ch;
		if (s.isEmpty()||ch==null) return;
		ch.setValue(s.getBytes(StandardCharsets.US_ASCII));
		_gatt.writeCharacteristic(ch);
	}
	public static void disconnect(){_gatt.disconnect();}
	public static void onReadRemoteRssi(){_gatt.readRemoteRssi();}
	public static void sendCmd(CmdRequest req){_handler.sendCmd(req);}
}
