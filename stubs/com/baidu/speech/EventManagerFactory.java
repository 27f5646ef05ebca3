// Plain stand-in for Baidu's speech service, which can't be had here. It keeps its listeners, logs
// each send under the name given to create, answers "asr.start" with "asr.ready" and "asr.stop" or
// "asr.cancel" with "asr.exit", and recognises nothing: results come only from whoever plays the service.
package com.baidu.speech;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    public static EventManager create(Context context, final String name) {
        return new EventManager() {
            final List<EventListener> listeners = new ArrayList<>();

            @Override
            public void send(String cmd, String params, byte[] data, int offset, int length) {
                Log.i(name, cmd + " " + params);
                String answer = cmd.equals("asr.start") ? "asr.ready"
                        : cmd.equals("asr.stop") || cmd.equals("asr.cancel") ? "asr.exit" : null;
                if (answer == null) return;
                for (EventListener l : new ArrayList<>(listeners)) l.onEvent(answer, "{}", null, 0, 0);
            }

            @Override
            public void registerListener(EventListener listener) {listeners.add(listener);}

            @Override
            public void unregisterListener(EventListener listener) {listeners.remove(listener);}
        };
    }
}
