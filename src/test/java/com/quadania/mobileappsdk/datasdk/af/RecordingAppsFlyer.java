package com.quadania.mobileappsdk.datasdk.af;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerLibCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' AppsFlyer: the real library's object (AppsFlyerLib.getInstance() hands out
 * AppsFlyerLibCore.instance), with the calls that would reach AppsFlyer's servers (init with its
 * install-referrer and conversion-data requests, the launch, the customer-id launch and events) kept
 * here instead, so that a test can read them and hand conversion data to the registered listener.
 * The tests' application puts it in place before the data SDK starts.
 */
public class RecordingAppsFlyer extends AppsFlyerLibCore {
    public volatile String devKey;
    public volatile AppsFlyerConversionListener listener;
    public volatile boolean tracking;
    public volatile String customerUserId;
    /** Each event: its name, then its values. */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    @Override
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    @Override
    public void startTracking(Context context) {
        tracking = true;
    }

    @Override
    public void setCustomerIdAndTrack(String id, Context context) {
        customerUserId = id;
    }

    @Override
    public void trackEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Object[]{name, values});
    }

    /** The names of the events sent so far. */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object[] event : events) {
            names.add((String) event[0]);
        }
        return names;
    }

    /** The values of the first event of that name. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> values(String name) {
        for (Object[] event : events) {
            if (name.equals(event[0])) {
                return (Map<String, Object>) event[1];
            }
        }
        throw new AssertionError("no AppsFlyer event " + name + " among " + names());
    }
}
