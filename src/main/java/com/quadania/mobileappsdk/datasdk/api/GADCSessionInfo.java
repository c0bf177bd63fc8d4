package com.quadania.mobileappsdk.datasdk.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One session of use: when it started and when its last lifecycle event came. It is kept on disk
 * so a restarted process can go on with it.
 */
public class GADCSessionInfo {
    private static final String PREFS = "gadc_session";
    private static final String KEY_START = "start";
    private static final String KEY_LAST = "last";

    private final long sessionStartTime;
    private Long sessionLastEventTime;
    /** When this session was read back from disk; null for a session made in this process. */
    private Long diskRestoreTime;

    public GADCSessionInfo(long sessionStartTime, Long sessionLastEventTime) {
        this.sessionStartTime = sessionStartTime;
        this.sessionLastEventTime = sessionLastEventTime;
    }

    /** The session saved on disk, or null when none is. */
    public static GADCSessionInfo getStoredSessionInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_START)) {
            return null;
        }
        Long last = prefs.contains(KEY_LAST) ? prefs.getLong(KEY_LAST, 0) : null;
        GADCSessionInfo session = new GADCSessionInfo(prefs.getLong(KEY_START, 0), last);
        session.diskRestoreTime = System.currentTimeMillis();
        return session;
    }

    public static void clearSavedSessionFromDisk(Context context) {
        prefs(context).edit().clear().commit();
    }

    public void writeSessionToDisk(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit().putLong(KEY_START, sessionStartTime);
        if (sessionLastEventTime != null) {
            editor.putLong(KEY_LAST, sessionLastEventTime);
        } else {
            editor.remove(KEY_LAST);
        }
        editor.commit();
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public Long getSessionLastEventTime() {
        return sessionLastEventTime;
    }

    public void setSessionLastEventTime(long sessionLastEventTime) {
        this.sessionLastEventTime = sessionLastEventTime;
    }

    public Long getDiskRestoreTime() {
        return diskRestoreTime;
    }

    /** Milliseconds from the start to the last event; 0 before any event. */
    public Long getSessionLength() {
        return sessionLastEventTime == null ? 0L : sessionLastEventTime - sessionStartTime;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
