/*
 * Checks that AppApplication starts with its action, controller and speech registries filled.
 * Lookups by name should give a new object each time, or null for unknown names. The map
 * controller is checked under Chinese and US locales, so the default locale is restored after each
 * test.
 */
package com.mivenex.icarpro.wxapi;

import static org.junit.Assert.*;

import com.mivenex.Cmd.ActionMapNavi;
import com.mivenex.Controller.ConfigActivity;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Utils.MyApplication;
import com.mivenex.map.GaodeMapImp;
import com.mivenex.map.GoogleMapImp;
import com.mivenex.map.MapUtils;
import com.mivenex.speech.BaiduSpeechRecognizer;
import com.mivenex.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {
    final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {Locale.setDefault(locale);}

    @Test
    public void appStartsWithItsRegistriesAndLauncher() {
        MyApplication app = MyApplication.getInstance();
        // Robolectric creates the manifest's application, which onCreate publishes as the
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app instanceof AppApplication);
        assertEquals(ActionMapNavi.class, app.actMap.get("navi"));
        assertTrue(app.ctrlMap.containsKey("map"));
        assertTrue(app.speechMap.containsKey("baidu"));
        // Resuming the activity is what sets topActivity.
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertSame(a, ConfigActivity.topActivity());
    }

    @Test
    public void lookupsGiveNewObjectsAndNullForUnknownNames() {
        assertTrue(MapUtils.newMap("gaode") instanceof GaodeMapImp);
        // assertNotSame shows that each lookup builds a new object rather than sharing one.
        assertNotSame(MapUtils.newMap("google"), MapUtils.newMap("google"));
        assertNull(MapUtils.newMap("baidu"));
        assertTrue(SpeechRecognizer.newObject("baidu") instanceof BaiduSpeechRecognizer);
        assertNotSame(SpeechRecognizer.newObject("baidu"), SpeechRecognizer.newObject("baidu"));
        assertNull(SpeechRecognizer.newObject("google"));
        assertNull(ControllerHelper.newController("nav"));
        // Locale.CHINA yields "zh", so the map controller is gaode; Locale.US yields "en", so it
        // is google.
        Locale.setDefault(Locale.CHINA);
        assertTrue(ControllerHelper.newController("map") instanceof GaodeMapImp);
        Locale.setDefault(Locale.US);
        assertTrue(ControllerHelper.newController("map") instanceof GoogleMapImp);
    }
}
