/*
 * Tracks named analytics events between a start and an end and uploads each ended event.
 * startEvent stores a new Event under its name; endEvent looks it up or builds a fresh one, sets
 * status "2" for success or "1" for failure, appends the context and enqueues the upload. All
 * callers share one instance and one plain HashMap.
 */
package com.zenrotor.sdkmaster.event;

import android.text.TextUtils;
import android.util.Log;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.Event;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    public static String EVENT_INIT = "init";
    public static String EVENT_LOGIN = "login";
    public static String EVENT_SUBMIT_ROLE = "submitRoleEvent";
    public static String EVENT_PAY = "pay";
    public static String EVENT_LOGOUT = "logout";
    public static String EVENT_SWITCH_LOGIN = "switchLogin";

    public static String EVENT_AD_SHOW = "ad_show";
    public static String EVENT_AD_COMPLETE = "ad_complete";
    public static String EVENT_AD_CLOSE = "ad_close";
    public static String EVENT_AD_CLICK = "ad_click";
    public static String EVENT_AD_REWARDED = "ad_rewarded";


    /**
     * One entry per event name; a later start under the same name replaces the earlier entry.
     */
    private Map<String, Event> eventMap = new HashMap<>();

    public static EventManager getInstance() {
        return EventManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static EventManager instance = new EventManager();
    }

    /**
     * Ends an event, falling back to a fresh Event of that name when no start was recorded; the
     * entry stays in the map, so context keeps piling up across later ends.
     */
    public void endEvent(String eventName, boolean success, String context) {
        Event event = eventMap.get(eventName);
        if (event == null) {
            event = new Event(eventName, null);
        }
        event.setStatus(success ? "2" : "1");
        // Example: a stored context of "a" with context "b" becomes "a|b"; an empty stored context
        // gives just "b".
        event.setContext((TextUtils.isEmpty(event.getContext()) ? "" : event.getContext() + "|")
                + context);
        NetworkApi.getInstance().event(event).enqueue(new LogServerCallback());
    }


    public void endEvent(String eventName, boolean success, String context, BaseServerCallback callback) {
        Log.d("eventName","eventName:"+eventName);
        Event event = eventMap.get(eventName);
        // A fallback Event is not stored in the map, so repeated ends without a start each send
        // only their own context.
        if (event == null) {
            event = new Event(eventName, null);
        }
        event.setStatus(success ? "2" : "1");
        event.setContext((TextUtils.isEmpty(event.getContext()) ? "" : event.getContext() + "|")
                + context);
        // This overload passes the caller's callback to the request; the other overload always
        // uses a LogServerCallback.
        NetworkApi.getInstance().event(event).enqueue(callback);
    }


    public void startEvent(String eventName, String content) {
        // Replacing the entry discards any context that earlier ends appended under this name.
        Event event = new Event(eventName, content);
        eventMap.put(eventName, event);
    }


}
