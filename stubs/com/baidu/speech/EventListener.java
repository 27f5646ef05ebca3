// Plain stand-in for Baidu's speech service, which can't be had here: see EventManagerFactory.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
