/*
 * Drives speech recognition through a Baidu speech EventManager and shows a full-screen prompt
 * over the top activity while listening. begin() runs init(), which requests the microphone
 * permission and creates the "asr" manager and its listener once. It then rebuilds the prompt with
 * initTips() and sends "asr.start" with a parameter string chosen by the distribution language.
 * The listener hides the prompt on partial results and on exit, and hands each recognized phrase
 * to SendAction. A matched action stops recognition and may run a command on the UI thread;
 * otherwise the phrase is shown as a toast.
 */
package com.mivenex.speech;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.mivenex.Cmd.CmdHelper;
import com.mivenex.Cmd.SendAction;
import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Utils.Distribute;
import com.mivenex.Utils.Lang;
import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.ToastUtil;
import com.mivenex.Utils.TreeJson;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsApp;
import com.mivenex.core.R;

public class BaiduSpeechRecognizer implements ISpeechRecognizer{

    /**
     * speechTips is the inflated popup root and speechWave and tips are its children; all three
     * are replaced on every initTips call.
     */
    View speechTips;
    View speechWave;
    TextView tips;
    /**
     * Created lazily in init() and reused by every later begin(); finish, cancel and destory do
     * nothing while it is null.
     */
    EventManager asr;

    @Override
    public void init() {

        // The permission request only starts the system dialog with request code 0; init goes on
        // to create the engine without waiting for the answer.
        if (PermissionChecker.checkSelfPermission(ConfigActivity.topActivity(),
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ConfigActivity.topActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }

        // The null guard keeps one manager and registers yourListener only once, however often
        // begin() calls init().
        if (asr == null) {
            asr = EventManagerFactory.create(MyApplication.getInstance(), "asr");
            asr.registerListener(yourListener); //  EventListener 中 onEvent方法
        }
    }

    /**
     * Removes the previous popup before inflating a new one, so repeated begin() calls do not
     * stack popups; if the old popup has no parent, the NullPointerException is logged and the new
     * popup still replaces the reference.
     */
    public void initTips() {
        if (speechTips != null) {
            try {
                ((ViewGroup)speechTips.getParent()).removeView(speechTips);
                speechTips = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Inflated with no parent, then hidden; the prompt text comes from the Lang key
        // "lang.voice".
        speechTips = View.inflate(ConfigActivity.topActivity(),R.layout.bd_asr_popup_speech, null);
        speechWave = speechTips.findViewById(R.id.wave);
        tips = speechTips.findViewById(R.id.speech_tips);
        speechTips.setVisibility(View.GONE);
        tips.setText(Lang.get("lang.voice"));
        // The hidden popup covers the whole top activity.
        ConfigActivity.topActivity().addContentView(this.speechTips,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void begin() {
        init();
        initTips();
        speechTips.setVisibility(View.VISIBLE);

        // Chooses the start parameters by language: "zh" uses json, "tw" or "hk" use json_hk, and
        // any other value, for example "fr", falls back to json_en.
        String distLang = Distribute.getLanguage();
        if (distLang.equals("zh")) {
            asr.send("asr.start", json, null, 0, 0);
        } else if (distLang.equals("tw") || distLang.equals("hk")) {
            asr.send("asr.start", json_hk, null, 0, 0);
        } else {
            asr.send("asr.start", json_en, null, 0, 0);
        }
    }

    @Override
    public void finish() {
        // finish and cancel hide the prompt the same way and differ only in the event sent,
        // "asr.stop" or "asr.cancel".
        if (asr != null) {
            speechTips.setVisibility(View.GONE);
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    @Override
    public void cancel() {
        if (asr != null) {
            speechTips.setVisibility(View.GONE);
            asr.send("asr.cancel", null, null, 0, 0);
        }
    }

    @Override
    public void destory() {
        // Only detaches the listener; asr itself is kept.
        if (asr != null) {
            asr.unregisterListener(yourListener);
        }
    }

    /**
     * Copies settings from the default SharedPreferences into intent extras. String settings keep
     * only the text before the first comma, so "8,x" becomes "8".
     */
    public void bindParams(Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ConfigActivity.topActivity());
        if (sp.contains("infile")) {
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        // outfile is a boolean setting; when it is true, a fixed output path is added.
        if (sp.getBoolean("outfile", false)) {
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            // Blank values are skipped. sample and prop are sent as integers, so a non-numeric
            // value makes parseInt throw NumberFormatException; nlu and vad stay strings.
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        // The language comes from Lang, not from preferences, and is added only when it is
        // non-empty.
        if (!Lang.get("lang.voice.language").isEmpty()) {
            intent.putExtra("language", Lang.get("lang.voice.language"));
        }
        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }

        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }
        if (sp.contains("prop")) {
            String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("prop", Integer.parseInt(tmp));
            }
        }

    }

    /**
     * Handles engine events by name; "asr.ready" is ignored, "asr.partial" dispatches recognized
     * phrases and "asr.exit" hides the prompt.
     */
    EventListener yourListener = new EventListener() {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {


            if (name.equals("asr.ready")) {
                // 音频识别启动 <engine_id>:<engine_name>    ready

            } else if (name.equals("asr.partial")) {
                // 音频识别中间结果 ，包含json格式字符串  ”results_recognition”[“上海”,”今天”,”天气”]
                speechTips.setVisibility(View.GONE);

                // params is parsed into a TreeNode, and each entry of its results_recognition
                // array is handled in turn.
                TreeNode rs = new TreeNode();
                TreeJson.parse(rs, params);

                if (rs.has("results_recognition")) {
                    rs = rs.node("results_recognition");
                    String val = "";
                    for (String k : rs.enumerator(-1)) {
                        final String value = rs.get(k);
                        // An empty act means no action matched the phrase. A non-empty act stops
                        // recognition: "success" moves on to the next phrase, while any other act
                        // is posted to the UI thread as a command, and the return skips the
                        // remaining phrases and the log line.
                        final String act = SendAction.onVoice(value);
                        if (!act.isEmpty()) {
                            finish();
                            if (!act.equals("success")) {
                                ConfigActivity.topActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CmdHelper.ctrlAction(UtilsApp.gsAppCfg(), act, -1, "");
                                    }
                                });
                                return;
                            }
                            continue;
                        } else {
                            try {
                                // Unmatched phrases go to onVoiceFinsh; a "success" result toasts
                                // the phrase, and any exception is logged with the loop
                                // continuing.
                                val = SendAction.onVoiceFinsh(value);
                                if (val.equals("success")) {
                                    ToastUtil.makeText(value, Gravity.TOP);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A phrase is also toasted when onVoiceFinsh returned empty; a non-empty
                        // result other than "success" shows nothing.
                        if (val.isEmpty()){
                            if (!value.isEmpty()) {
                                ToastUtil.makeText(value, Gravity.TOP);
                            }
                        }
                    }
                }
                // The raw params are logged only when the loop finished without posting a command.
                Log.e(name, params);

            } else if (name.equals("asr.exit")) {

                speechTips.setVisibility(View.GONE);

            }
        }
    };

    /**
     * The three start parameter strings are identical except for pid; begin() picks one by
     * language.
     */
    String json       = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1537}";
    String json_en    = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1737}";
    String json_hk    = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1637}";
}
