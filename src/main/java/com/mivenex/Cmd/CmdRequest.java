package com.mivenex.Cmd;

import android.os.Handler;

import com.mivenex.Utils.TreeNode;

// 一条车控命令: _slot 收应答(what 为 _mode), _hb 只收通知, _expire 为绝对时间(ms)
public class CmdRequest {
	public String _trcd;
	public TreeNode _keys;
	public Handler _slot;
	public Handler _hb;
	public int _mode;
	public long _expire = Long.MAX_VALUE;
}
