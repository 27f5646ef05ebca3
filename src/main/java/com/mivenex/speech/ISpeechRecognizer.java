/*
 * Lifecycle of a speech recognizer created through SpeechRecognizer's registry.
 */
package com.mivenex.speech;

public interface ISpeechRecognizer {
    void init();
    void begin();
    void finish();
    void cancel();
    void destory();
}
