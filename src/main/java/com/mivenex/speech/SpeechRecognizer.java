/*
 * Builds a new recognizer per call from the application's speechMap, or returns null for
 * unregistered names.
 */
package com.mivenex.speech;

import com.mivenex.Utils.MyApplication;

public class SpeechRecognizer {
    public interface speechCreator { ISpeechRecognizer newObject(); }
    public static ISpeechRecognizer newObject(String name){
        speechCreator c = MyApplication.getInstance().speechMap.get(name);
        return c==null?null:c.newObject();
    }
}
