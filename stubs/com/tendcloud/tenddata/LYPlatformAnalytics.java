/*
 * Stand-in for the analytics SDK that the user SDK reports its events to (outside code that no
 * registry serves): onEvent records each event, newest last.
 */
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LYPlatformAnalytics {

    public static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(String event, Map params) {
        events.add(params == null ? event : event + " " + params);
    }
}
