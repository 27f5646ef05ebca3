// Plain stand-in for Baidu's speech service, which can't be had here: see EventManagerFactory.
package com.baidu.speech;

public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);
    void registerListener(EventListener listener);
    void unregisterListener(EventListener listener);
}
