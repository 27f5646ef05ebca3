/*
 * Customizes the shared application base by registering named factories and classes. The
 * constructor registers two map implementations with MapUtils under the keys "gaode" and "google".
 * The init hooks fill the maps they are given with a navigation action, the map controllers and a
 * "baidu" speech recognizer factory. The view, data and formatter hooks leave their maps
 * unchanged.
 */
package com.mivenex.icarpro.wxapi;

import com.mivenex.Cmd.ActionMapNavi;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.IData;
import com.mivenex.Formatter.IFormatter;
import com.mivenex.Utils.MyApplication;
import com.mivenex.map.GaodeMapImp;
import com.mivenex.map.GoogleMapImp;
import com.mivenex.map.IMap;
import com.mivenex.map.MapInitHelper;
import com.mivenex.map.MapUtils;
import com.mivenex.speech.BaiduSpeechRecognizer;
import com.mivenex.speech.ISpeechRecognizer;
import com.mivenex.speech.SpeechRecognizer;

import java.util.Map;
import java.util.TreeMap;

// 根据定制需要，覆盖本类实现对应的定制化功能
// App全局变量 和 系统通用操作

public class AppApplication extends MyApplication {

    // 所属包名
    @Override
    public String packName() {return "com.mivenex.icarpro";}

    // 分发类型
    @Override
    public String distribute() {return "icarpro";}

    // 产品标识
    @Override
    public String wxappid() { return "YOUR_WX_APP_ID";}

    /**
     * Registration runs in the constructor, so both map creators are in MapUtils before any hook
     * runs; each creator builds a fresh instance on every newObject call.
     */
    public AppApplication() {

        MapUtils.regMap("gaode", new MapUtils.mapCreator() {
            @Override
            public IMap newObject() {return new GaodeMapImp();}
        });

        MapUtils.regMap("google", new MapUtils.mapCreator() {
            @Override
            public IMap newObject() {return new GoogleMapImp();}
        });
    }

    // 动作命令
    @Override
    public void initAction(TreeMap<String, Class> actMap) {

        // The map stores the action class itself, not an instance, under the key "navi".
        actMap.put("navi", ActionMapNavi.class); // 打开导航回调
    }

    // 固定界面操作类
    @Override
    public void initController(TreeMap<String, ControllerHelper.CfgCreator> ctrlMap) {

        // Controller entries are not listed here; MapInitHelper adds whatever map controllers it
        // defines to the same map.
        MapInitHelper.initController(ctrlMap); //地图控制器相关
    }

    // 界面对应的控制
    @Override
    public void initViewCreateor(Map<String, Class> viewMap) {

    }

    // 语音识别器
    @Override
    public void initSpeech(TreeMap<String, SpeechRecognizer.speechCreator> speechMap) {
        // The key "baidu" names this recognizer; the creator returns a new BaiduSpeechRecognizer
        // on each newObject call.
        speechMap.put("baidu", new SpeechRecognizer.speechCreator() {
            @Override
            public ISpeechRecognizer newObject() {return new BaiduSpeechRecognizer();}
        });
    }

    // 数据
    public static void initData(Map<String, IData> dataMap) {

    }

    // 格式化规则
    public static void initFormatter(Map<String, IFormatter> formatMap) {

    }

}
