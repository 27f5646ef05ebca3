/*
 * Tests the BleASD01 box protocol end to end. Box frames are injected as characteristic
 * notifications, and the app's writes are read back as ASCII. Each test starts from a connected
 * link for device T1 with a fixed btkey, and answers are collected from a main-looper handler. The
 * cases cover the handshake, password retry, command echo and timeouts, status parsing and link
 * loss.
 */
package com.mivenex.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// The test plays the car box through Robolectric's BluetoothGatt.
@RunWith(RobolectricTestRunner.class)
public class BleASD01Test {
	static final String MAC = "00:11:22:33:44:55";
	ShadowBluetoothGatt box;
	BluetoothGattCharacteristic ch;
	BleASD01 ble;
	List<Message> msgs = new ArrayList<>();
	/**
	 * Messages are copied because the looper recycles each one after the callback returns.
	 */
	Handler slot = new Handler(Looper.getMainLooper(), m -> msgs.add(Message.obtain(m)));

	@Before public void connect(){
		// Resuming a ConfigActivity gives topActivity a screen to host the password dialog.
		Robolectric.buildActivity(ConfigActivity.class).setup();
		UtilsField.curdev().set("tid", "T1");
		UtilsField.curdev().set("btkey", "K12-34x56789");
		BluetoothControl.connect(MAC);
		ble = (BleASD01) BluetoothControl._handler;
		box = shadowOf(BluetoothControl._gatt);
		// These UUIDs must match BluetoothControl's, or discovery leaves the link unconnected.
		BluetoothGattService s = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
		ch = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE|BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
		s.addCharacteristic(ch);
		box.addDiscoverableService(s);
		// Fires the connection callback, which discovers the service above and stores the
		// characteristic.
		box.notifyConnection(MAC);
	}
	@After public void drop(){box.notifyDisconnection(MAC);}

	void send(String frame){
		ch.setValue(frame.getBytes(StandardCharsets.US_ASCII));
		box.getGattCallback().onCharacteristicChanged(BluetoothControl._gatt, ch);
	}
	String written(){
		byte[] b = box.getLatestWrittenBytes();
		return new String(b, StandardCharsets.US_ASCII);
	}
	void handshake(){
		send("*HQR1A2B3C#");
		send("*HQR,OK#");
	}
	CmdRequest request(String trcd){
		CmdRequest req = new CmdRequest();
		req._trcd = trcd;
		req._slot = slot;
		req._mode = 7;
		return req;
	}
	/**
	 * Polls up to 60 times at 50 ms, about 3 s, idling the main looper so posted messages reach
	 * the handler; if none arrive, remove(0) throws.
	 */
	Message await() throws InterruptedException {
		for (int i = 0; i<60&&msgs.isEmpty(); i++){
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return msgs.remove(0);
	}

	/**
	 * Fills the latest dialog's text field, then presses the given button.
	 */
	void answer(String entry, int button){
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(entry);
		ask.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test public void handshakeAnswersFromTheDeviceKeyAndGoesOnline(){
		assertEquals("1", UtilsField.curdev().get("btst"));
		send("*HQR1A2B3C#");
		// The challenge is answered at once with the reply this btkey leads to.
		assertEquals("*HQR132010170714#", written());
		// Answering alone does not validate the link; the box's OK does, and also marks the device
		// online.
		assertFalse(ble.isValid());
		send("*HQR,OK#");
		assertTrue(ble.isValid());
		assertEquals("1", UtilsField.curdev().get("bton"));
	}

	@Test public void wrongPasswordAsksForASixDigitOne(){
		send("*HQR,ERR#");
		// A five-digit entry is refused with a prompt for six digits; a six-digit entry is kept in
		// _paswd, and cancelling drops the link.
		answer("12345", DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入6位密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		send("*HQR,ERR#");
		answer("654321", DialogInterface.BUTTON_POSITIVE);
		assertEquals("654321", BleASD01._paswd);
		send("*HQR,ERR#");
		answer("", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(BluetoothControl.isConnected());
	}

	@Test public void carCommandIsWrittenAndItsEchoAnswersTheSlot() throws Exception {
		String before = written();
		CmdRequest early = request("303110");
		early._hb = slot;
		// With _hb set on an unvalidated link, the first message has what 0 rather than mode 7,
		// and nothing reaches the box.
		BluetoothControl.sendCmd(early);
		assertEquals(0, await().what);
		assertEquals(before, written());
		// Without _hb, the message for an unvalidated link carries EC0174.
		BluetoothControl.sendCmd(request("303110"));
		assertEquals("EC0174", ((TreeNode) await().obj).get("retcode"));
		handshake();
		BluetoothControl.sendCmd(request("303110"));
		assertEquals("*HQ,S2,15,gs#", written());
		send("*HQ,S2,15,gs#");
		// Once validated, the command is written as a frame, and the box echoing that frame
		// answers with 000000.
		assertEquals("000000", ((TreeNode) await().obj).get("retcode"));
	}

	@Test public void unansweredCommandsTimeOut() throws Exception {
		handshake();
		BluetoothControl.sendCmd(request("303101"));
		// With a command pending, zeroing _thtime leads within await's polling to a mode-7 answer
		// carrying EC0174.
		ble._thtime = 0;
		Message m = await();
		assertEquals(7, m.what);
		assertEquals("EC0174", ((TreeNode) m.obj).get("retcode"));
		CmdRequest req = request("303120");
		// An _expire that has already passed gets EC0177 instead.
		req._expire = System.currentTimeMillis();
		BluetoothControl.sendCmd(req);
		assertEquals("EC0177", ((TreeNode) await().obj).get("retcode"));
	}

	@Test public void statusSetsTheCarState(){
		TreeNode loc = UtilsField.curdev().node("lloc");
		send("*HQ,V1,9A3C5D7E#");
		assertEquals("1", loc.get("carst"));
		send("*HQ,V1,D00007FF#");
		assertEquals("5", loc.get("carst"));
		assertEquals("1", loc.get("eng"));
		assertEquals("1", loc.get("acc"));
		// A five-digit payload is ignored, leaving carst at the previous frame's 5.
		send("*HQ,V1,9A3C5#");
		assertEquals("5", loc.get("carst"));
	}

	@Test public void lostLinkGoesOfflineAndStopsTheTimer() throws Exception {
		handshake();
		box.notifyDisconnection(MAC);
		assertFalse(ble.isConnect());
		assertEquals("0", UtilsField.curdev().get("btst"));
		assertEquals("0", UtilsField.curdev().get("bton"));
		// If the timer still ran, a planted overdue command would be answered; after the link
		// loss, nothing arrives within 1.1 s.
		ble._req = request("303101");
		ble._thtime = 0;
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(msgs.isEmpty());
	}
}
