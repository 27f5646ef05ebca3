/*
 * Drives a Bluetooth device through an ASCII frame protocol whose frames start with *HQ and end
 * with #. On connection btmode moves from unknown to the random-code exchange. The device sends a
 * random code, and onMessage answers it with digits computed from the six-digit password. An OK
 * reply then sets MODE_VALID, which sendCmd requires. Incoming data flows onRecvice → getResponse
 * → parseMsg → onMessage, while a 500 ms timer in runThread resends, polls RSSI and expires the
 * pending request.
 */
package com.mivenex.ble;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.mivenex.Cmd.CmdHelper;
import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Cmd.SendTcpStatus;
import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Utils.Hex;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;
import com.mivenex.Utils.UtilsMsg;
import com.mivenex.export.UtilsDialog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleASD01 extends IBleCmd {
	/**
	 * Mode values are ordered: runThread treats any mode below MODE_VALID as still authenticating.
	 */
	static final int MODE_UNKNOWN = 0;
	static final int MODE_GET_RAND = 1;
	static final int MODE_SET_RAND = 2;
	static final int MODE_VALID = 3;
	static int gsi = 0;
	static int gsSequence = 0x0;
	static int _spaswd = 0;
	static int _crckey = 0;
	static int btmode = MODE_UNKNOWN;
	static String _cmd = "";
	static String _trcd = "";
	static String _paswd = "";
	static String btfirm = "";
	static String enbtfirm = "";
	static String btrand = "";
	static String btrandkey = "";
	static String enbtrand = "";
	static public boolean btencode = true;
	final String gsFill = "00000000000000000000000000000000";
	CmdRequest _req = null;
	long _stime = 0, _thtime = 0;
	private long _stimer;
	private Timer _timer;
	/**
	 * Keeps the first six decimal digits of the stored key, skipping other characters, and falls
	 * back to a fixed six-digit value when fewer than six are found; always returns 0.
	 */
	public static int getkey(){
		char[] cs = UtilsField.btkey().toCharArray();
		String p = "";
		for(int i = 0,k=0; k<6&&i<cs.length; i++){
			if(cs[i]>='0'&&cs[i]<='9') {p+=cs[i]; k++;}
		}
		if (p.length()<6) p = "654321";
		else p = p.substring(0,6);
		_paswd = p;
		return 0;
	}
	@Override 
	public synchronized void sendCmd(CmdRequest req){
		checkThread();
		if (btmode!=MODE_VALID||!BluetoothControl.isConnected()){
			if (req._hb!=null) req._hb.sendEmptyMessage(0);
			else UtilsMsg.response(req._slot, req._mode, "EC0174");
			_req = null;
			return;
		}
		_req = req;
		String cmd = getCmd(req._trcd, req._keys);
		// _thtime is the 5 s hard deadline checked in runThread, and _lscmd lets the timer resend
		// this frame once after 600 ms.
		_stime = System.currentTimeMillis(); _thtime = _stime+5000;
		_lscmd = cmd;
		BluetoothControl.sendCfgAscii(cmd);
	}
	@Override
	public void sendValid()
	{
	}

	//修改密码
	String cmdSetPaswd(String paswd)
	{
		return getCmd("07",paswd,btencode);
	}
	void sendSetPaswd(){
		BluetoothControl.sendCfgAscii(cmdValid("123456"));
		SystemClock.sleep(300);
		BluetoothControl.sendCfgAscii(cmdSetPaswd(_paswd));
	}
/**
 * Disconnect resets the mode and cancels the timer; connect loads the password and starts the
 * timer before validation begins.
 */
@Override public void setConnect(boolean on){
	if(!on){
		btmode = MODE_UNKNOWN;
		UtilsField.updateBtSt();
		clear(); 
		return;
	}
	btmode = MODE_GET_RAND;
	getkey();
	checkThread();
	sendValid();
	UtilsField.updateBtSt();
}
String buf = "";
int    mlen = 0;
String _lscmd = "";
/**
 * Accumulates decoded text in buf and cuts it into #-terminated frames; returns true only when a
 * header is present but its # has not arrived.
 */
@Override public synchronized boolean onRecvice(String cmd){
	buf+=Hex.hexStringToString(cmd);
	Log.i("lzhbt recv", Hex.hexStringToString(cmd));
	while(buf.length()>3){
		if(buf.startsWith("*HQ")){
			int size = buf.indexOf("#");
			// mlen covers the frame through its #; for example "*HQ,V1,x#" gives index 8 and mlen
			// 9.
			if (size>0) mlen = size+1; else return true;
		}
        else buf = buf.substring(1);
		if(mlen>0){
			// getResponse inside onMessage removes mlen characters and resets mlen to 0, so the
			// loop continues with the next frame.
			if (buf.length()>=mlen) onMessage();
			else return false; //正在接收...
			continue;
		}
	}
	return false;
}
/**
 * Needs a current device and at least eight status characters; the status goes out as a copy of
 * the lloc node, so the stored node is left as it was.
 */
public void parserStatus(BtMsg cur){
	TreeNode    status = UtilsField.curdev();
	TreeNode  loc = new TreeNode();
	Hex.hex2char(cur.msg);
	if (status==null||cur.msg.length()<8) return;
	loc.copy(status.node("lloc"));

	// The two-character key joins characters 0 and 5. Three keys map to fixed carst values, and
	// any other key gives 2. Engine and acc default to 0.
	String CarBoxSt = cur.msg.substring(0,1) + cur.msg.substring(5,6);
	loc.set("eng", "0");
	loc.set("acc", "0");
	String carst = "1";
	do{ //状态寄存器的值与 carst 对应起来
		if(CarBoxSt.equals("9D")){
			carst = "1";
			break;
		}
		if(CarBoxSt.equals("D7")){
			carst = "5";
			loc.set("eng", "1");
			loc.set("acc", "1");
			break;
		}
		if(CarBoxSt.equals("BB")){
			carst = "3";
			loc.set("eng", "1");
			loc.set("acc", "1");
			break;
		}
		carst = "2";
	}while(false);
	loc.set("carst", carst);
	SendTcpStatus.onStatusBt(loc);
}

/**
 * Runs on the UI thread; the dialog cannot be dismissed without a button, and both buttons reset
 * _clrlock so a later ERR can prompt again.
 */
public void sendGetPaswd(){
	ConfigActivity.topActivity().runOnUiThread(new Runnable(){
		@Override public void run() {
			final EditText inputServer = new EditText(ConfigActivity.topActivity());
			inputServer.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    AlertDialog.Builder builder = new AlertDialog.Builder(ConfigActivity.topActivity());
		    builder.setTitle("密码错误,请重新输入连接密码")
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setView(inputServer)
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	BluetoothControl.disconnect();
		            	_clrlock = 0;
		            	_paswd = "";
		            }
		        });
		    builder.setPositiveButton("连接", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int which) {
		            	String s = inputServer.getText().toString();
		            	// getkey runs first and its result is then overwritten, so a valid
		            	// six-character entry replaces the stored password for the next exchange.
		            	if(s.length()!=6) 
		            		UtilsDialog.showAlert("输入错误","请输入6位密码","确定",null);
		            	else {getkey(); _paswd = s;}
		            	_clrlock = 0;
		              }
		            });
		    builder.setCancelable(false);        
		    builder.show();
	}});
}
private int _clrlock = 0;
/**
 * Handles one framed reply; the do/while(false) lets each branch break out after it is handled.
 */
public void onMessage(){
	BtMsg bmsg = new BtMsg();
	TreeNode req = new TreeNode();
	// _req is read before parsing because the timer thread can clear it meanwhile.
	CmdRequest currentReq = _req;
	if(!getResponse(bmsg)) return;
	if (bmsg.trcd==null||bmsg.type==null) return;
	do{
		if(bmsg.trcd.equals("RR")){
			if (btmode==MODE_VALID) break;
			if (bmsg.msg.length()!=6) break;
			if (_paswd.length()!=6) break;
			//用随机码和密码计算应答
			String ret  = "*HQR";
			// Each code character becomes 0–9 or, from 'A' upward, 10+; it is added to twice the
			// password digit taken in reverse order. For example, code 'A' with digit '3' gives
			// 10+6=16, printed as "16".
			for(int i=0;i<6;i++){
				int by = bmsg.msg.charAt(i);
				int by2 = _paswd.charAt(5-i);
				if(by>=0x41)  by = by - 0x41+10;
				else   by = by - 0x30;
				by2 = (by2 - 0x30)*2;
				by = (by + by2)&0xff;
				ret = ret + String.format(Locale.getDefault(), "%02d",by);
			}
			ret = ret + "#";
			BluetoothControl.sendCfgAscii(ret); 
		    break;
		}
		if(bmsg.trcd.equals("RP")){
			if(bmsg.msg.equals("OK")) {
				btmode = MODE_VALID;
				UtilsField.setBtOnline(UtilsField.tid(), true);
				break;
			}else if(bmsg.msg.equals("ERR")&&_clrlock==0){
				_clrlock = 1;
				sendGetPaswd();
            	break;
			}
			break;
		}
		if(bmsg.type.equals("S2")){
			if (currentReq!=null) {
				try{
					UtilsField.setRetCode(req, "000000");
					CmdHelper.sendMessage(currentReq._slot, 0, req);
					_req = null;
				}catch(NullPointerException e){}
				UtilsDialog.hideWaiting();
			}
			break;
		}
		if(bmsg.type.equals("V1")){
			parserStatus(bmsg);
			break;
		}
	}while(false);
}
/**
 * Takes exactly mlen characters off the front of buf; returns false if the frame is not yet
 * complete.
 */
@Override public boolean  getResponse(BtMsg cmd){
	if (buf.length()<mlen) return false;
	String recv = buf.substring(0,mlen);
	buf = buf.substring(mlen); mlen = 0;  
	return parseMsg(recv,cmd);
}
public String cmdValid(String paswd)
{
	return getCmd("FF",paswd,btencode);
}
public String cmdUnLock(String enpaswd)
{
	return getCmd("3","4",btencode);
}
public String cmdLock(String enpaswd)
{
	return getCmd("3","5",btencode);
}
public boolean isConnect(){
	return btmode!=MODE_UNKNOWN;
}
@Override public boolean   isValid(){
	return btmode==MODE_VALID;
}
@Override public String getValid(){
	return cmdUnLock("4");
}
/**
 * Maps request codes to fixed S2 frames; two codes share one frame, and unmatched or empty-mapped
 * codes return "".
 */
@Override public String   getCmd(String trcd,TreeNode keys){
	String cmd = "";
	if(trcd.equals("303130")
	 ||trcd.equals("303131")
	){
		cmd = "*HQ,S2,15,tr#";
	}else
	if(trcd.equals("303101")){
		cmd = "*HQ,S2,15,xc#";
	}else
	if(trcd.equals("303125")){
		cmd = "*HQ,S2,15,xh#";
	}else
	if(trcd.equals("303120")){
		cmd = "*HQ,S2,15,qd#";
	}else
	if(trcd.equals("303103")){
		cmd = "";
	}else
	if(trcd.equals("303110")){
		cmd = "*HQ,S2,15,gs#";
	}else
    if(trcd.equals("303115")){
        cmd = "*HQ,S2,15,ks#";
    }else	
	if(trcd.equals("303132")){
		cmd = "";
	}else
	if(trcd.equals("303133")){
		cmd = "";
	}
	if (cmd.isEmpty())return "";
	return cmd;
}
public String getCmd(String trcd, String data, boolean encode){
	return "";
}
public boolean chkRsp(String r){
	return true;
}
/**
 * Frames shorter than six characters are rejected before the # is stripped.
 */
public boolean parseMsg(String recv, BtMsg cur) {
	if (recv.length()<6) return false;
	if (recv.endsWith("#")) recv = recv.substring(0,recv.length()-1);
	if(!chkRsp(recv)) return false; //校验失败
	// The "*HQR," check must come before "*HQR", because the shorter prefix also matches password
	// replies.
	if(recv.startsWith("*HQR,")){ 
		cur.type = "RP";cur.trcd = "RP"; cur.msg = recv.substring(5);return true; //返回密码解锁信息
	}
	if(recv.startsWith("*HQR")){ 
		cur.trcd = "RR";cur.msg = recv.substring(4);cur.type = "RR";return true; //随机码
	}
	if(recv.startsWith("*HQ,S2")){ //控制指令应答
		// S2 replies carry the type in field 1 and the result in field 3; V1 status carries its
		// data in field 2.
		String[] arr = recv.split(",");
		cur.msg = arr[3]; cur.trcd = cur.type =arr[1];return true;
	}
	if(recv.startsWith("*HQ,V1")){ //状态信息
		String[] arr = recv.split(",");
		cur.msg = arr[2]; cur.trcd = cur.type =arr[1]; return true;
	}
	Log.e("lzhADS01","invalid response:"+recv);
	return false;
}

@Override public void initFrimUpdate(OnBleMsg ncall,int timeout){
	return;
}
@Override public void sendFirm(String dfile) {
	return;
}
@Override public void sendFirmCheck(String numt)
{
}
@Override public void sendFirmInfo(String dfile) {
	return;
}
@Override public void sendFirmUpdate(String enfile) {
	return;
}
/**
 * _lock serialises timer cancel and creation with checkThread, so at most one timer is held in
 * _timer.
 */
@Override public void clear() {
	_lock.lock();
	if (_timer!=null){
		_timer.cancel();
		_timer = null;
	}
	_lock.unlock();
}
private Lock _lock = new ReentrantLock();
@Override synchronized public void checkThread(){
	_lock.lock();
	if (_timer==null){
		_timer = new Timer();
		_timer.schedule(new TimerTask(){
			@Override public void run(){runThread();}
		}, 500, 500);
	}
	_lock.unlock();
}
private int _validseq = 0;
/**
 * Every 500 ms: every sixth tick (3 s) resends validation while unauthenticated, and every second
 * tick reads RSSI. It then handles the pending request's resend, 5 s timeout (EC0174) and expiry
 * (EC0177).
 */
public void runThread() {
	_validseq += 1;
	_stimer = System.currentTimeMillis();
	if(BluetoothControl.isConnected()){
		if(btmode<MODE_VALID&&_validseq%6==0)sendValid();
		if (_validseq%2==0)BluetoothControl.onReadRemoteRssi();
	}
	try{
		if (_req==null) return;
		// Clearing _lscmd makes the resend happen at most once per request.
		if ((_stimer-_stime>600)&&!_lscmd.isEmpty()) {
			BluetoothControl.sendCfgAscii(_lscmd);
			_lscmd = "";
		}
		if(_stimer>_thtime){
			if (_req._hb!=null) _req._hb.sendEmptyMessage(0);
			else UtilsMsg.response(_req._slot, _req._mode, "EC0174");
			_req = null; return;
		}
		if (_stimer>_req._expire-3)
		{
			UtilsDialog.hideWaiting();
			UtilsMsg.response(_req._slot, _req._mode, "EC0177");
			_req = null;
			return;
		}
	}catch(Exception e){UtilsDialog.hideWaiting();} 
}
@Override public int bleLock()
{
	return 0;
}
@Override public int bleShake()
{
	return 0;
}
@Override public int bleUnLock()
{
	return 0;
}
}
