/*
 * Exercises BaiduSpeechRecognizer against the speech event manager. The test reads the
 * recognizer's commands from the log and feeds partial results to its listener as the service
 * would. It covers the start popup, start parameters by language, and a heard command running its
 * action. It also covers other speech going to the focused field and a toast, finish, cancel and
 * destory, and settings becoming intent extras.
 */
package com.mivenex.speech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Utils.UtilsField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

// The test plays Baidu's speech service by calling the recognizer's listener.
@RunWith(RobolectricTestRunner.class)
public class BaiduSpeechRecognizerTest {
    final Locale locale = Locale.getDefault();
    ConfigActivity activity;
    BaiduSpeechRecognizer r;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Comes from the application's speech registry, the same way the app gets it.
        r = (BaiduSpeechRecognizer) SpeechRecognizer.newObject("baidu");
    }

    @After
    public void restoreLocale() {Locale.setDefault(locale);}

    String lastSent() {
        // The manager logs each send under the name given to create, so the "asr" tag holds the
        // recognizer's commands in order.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("asr");
        return logs.get(logs.size() - 1).msg;
    }

    void hear(String text) {
        // The text is inserted unescaped as the only result, so it must not contain quotes.
        r.yourListener.onEvent("asr.partial", "{\"results_recognition\":[\"" + text + "\"]}", null, 0, 0);
    }

    @Test
    public void beginShowsThePopupAndStartsInTheLanguage() {
        Locale.setDefault(Locale.CHINA);
        r.begin();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.VISIBLE, r.speechTips.getVisibility());
        assertSame(activity.getWindow().getDecorView().findViewById(android.R.id.content), r.speechTips.getParent());
        assertEquals("请说出指令", ((TextView) r.speechTips.findViewById(com.mivenex.core.R.id.speech_tips)).getText().toString());
        // The pid in the start parameters follows the language: zh gives 1537, tw gives 1637 and
        // en gives 1737.
        assertTrue(lastSent().startsWith("asr.start") && lastSent().contains("\"pid\":1537"));
        Locale.setDefault(Locale.TAIWAN);
        r.begin();
        assertTrue(lastSent().contains("\"pid\":1637"));
        Locale.setDefault(Locale.UK);
        r.begin();
        assertTrue(lastSent().contains("\"pid\":1737"));
    }

    @Test
    public void commandHeardRunsItsAction() {
        UtilsField.curdev().node("lloc").set("lat", "22.54");
        UtilsField.curdev().node("lloc").set("lng", "113.93");
        r.begin();
        hear("打开导航");
        // A heard action word stops recognition and runs the navi action, which opens the geo view
        // built from lloc.
        assertTrue(lastSent().startsWith("asr.stop"));
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("geo:0,0?q=22.54,113.93", i.getDataString());
    }

    @Test
    public void otherSpeechGoesToTheFocusedFieldAndAToast() {
        r.begin();
        // A truncated partial result is ignored, so no toast appears.
        r.yourListener.onEvent("asr.partial", "{\"results_recognition\":[", null, 0, 0);
        assertNull(ShadowToast.getLatestToast());
        hear("你好");
        // Unmatched speech is toasted at the top; once an EditText has focus, the same speech is
        // also typed into it.
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        EditText field = new EditText(activity);
        activity.addContentView(field, new android.view.ViewGroup.LayoutParams(-1, -2));
        shadowOf(activity).setCurrentFocus(field);
        hear("明天");
        assertEquals("明天", field.getText().toString());
        assertEquals("明天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishCancelAndDestroy() {
        r.begin();
        r.finish();
        // finish and cancel both hide the popup but send different commands.
        assertEquals(View.GONE, r.speechTips.getVisibility());
        assertTrue(lastSent().startsWith("asr.stop"));
        r.begin();
        r.cancel();
        assertEquals(View.GONE, r.speechTips.getVisibility());
        assertTrue(lastSent().startsWith("asr.cancel"));
        // After destory, the manager's asr.exit reply no longer reaches the recognizer, so the
        // popup stays visible.
        r.destory();
        r.speechTips.setVisibility(View.VISIBLE);
        r.asr.send("asr.stop", null, null, 0, 0);
        assertEquals(View.VISIBLE, r.speechTips.getVisibility());
    }

    @Test
    public void bindParamsTakesTheSettings() {
        // Settings as the user would store them: lists as comma-separated text and numbers as
        // strings.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("infile", " in.pcm , x.pcm")
                .putBoolean("outfile", true).putString("sample", "16000").putString("nlu", "")
                .putString("vad", "touch, dnn").putString("prop", "1536").commit();
        Intent i = new Intent();
        r.bindParams(i);
        // Lists keep their first trimmed entry and numeric strings become int extras. Empty or
        // unset settings add no extra, and outfile true becomes a fixed path.
        assertEquals("in.pcm", i.getStringExtra("infile"));
        assertEquals("sdcard/outfile.pcm", i.getStringExtra("outfile"));
        assertEquals(16000, i.getIntExtra("sample", 0));
        assertFalse(i.hasExtra("nlu"));
        assertEquals("touch", i.getStringExtra("vad"));
        assertEquals(1536, i.getIntExtra("prop", 0));
        assertFalse(i.hasExtra("language"));
    }
}
