/*
 * Holds the single application instance and its name-to-factory registries for actions,
 * controllers, views and speech. onCreate publishes the instance, then lets the subclass fill each
 * registry through its init hook. Lookups elsewhere reach these maps through getInstance, so they
 * work only after onCreate has run.
 */
package com.mivenex.Utils;

import android.app.Application;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.speech.SpeechRecognizer;

import java.util.Map;
import java.util.TreeMap;

// App全局变量: 启动时由子类的 init 钩子填充各注册表
public abstract class MyApplication extends Application {
	static MyApplication _instance;
	public TreeMap<String, Class> actMap = new TreeMap<>();
	public TreeMap<String, ControllerHelper.CfgCreator> ctrlMap = new TreeMap<>();
	public TreeMap<String, Class> viewMap = new TreeMap<>();
	public TreeMap<String, SpeechRecognizer.speechCreator> speechMap = new TreeMap<>();
	public static MyApplication getInstance(){return _instance;}
	public abstract String packName();
	public abstract String distribute();
	public abstract String wxappid();
	public abstract void initAction(TreeMap<String, Class> actMap);
	public abstract void initController(TreeMap<String, ControllerHelper.CfgCreator> ctrlMap);
	public abstract void initViewCreateor(Map<String, Class> viewMap);
	public abstract void initSpeech(TreeMap<String, SpeechRecognizer.speechCreator> speechMap);
	@Override public void onCreate(){
		super.onCreate();
		// Set before the init hooks run, so those hooks can already call getInstance.
		_instance = this;
		initAction(actMap);
		initController(ctrlMap);
		initViewCreateor(viewMap);
		initSpeech(speechMap);
	}
}
