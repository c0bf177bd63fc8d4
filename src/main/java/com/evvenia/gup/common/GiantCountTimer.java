/*
 * Counts down on a TextView used as a resend button. Each tick shows the remaining whole seconds
 * followed by the start label and keeps the view disabled. On finish it shows the end label,
 * re-enables the view and, if a listener was given, notifies it with 0. Callers start it with the
 * inherited start() and may stop it early with cancelTime().
 */
package com.evvenia.gup.common;

import android.os.CountDownTimer;
import android.widget.TextView;

public class GiantCountTimer extends CountDownTimer {

    /**
     * Default run of 50 s with one tick per second, used by every constructor that takes no
     * interval.
     */
    private static final long MILLIS_IN_FUTURE = 50 * 1000;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private TextView tv;
    private String endStrRid = "重新发送";
    private String startRid = "后重新发送";
    private TimeOverNotify timeOverNotify;

    public GiantCountTimer(TextView tv) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.tv = tv;
    }

    public GiantCountTimer(long millisInFuture, TextView tv) {
        super(millisInFuture, COUNT_DOWN_INTERVAL);
        this.tv = tv;
    }

    public GiantCountTimer(long millisInFuture, long countDownInterval, TextView tv, String startRid, String endStrRid) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.endStrRid = endStrRid;
        this.startRid = startRid;
    }

    public GiantCountTimer(TextView tv , TimeOverNotify timeOverNotify) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.tv = tv;
        this.timeOverNotify = timeOverNotify;
    }
    public GiantCountTimer(long millisInFuture, TextView tv, TimeOverNotify timeOverNotify) {
        super(millisInFuture, COUNT_DOWN_INTERVAL);
        this.tv = tv;
        this.timeOverNotify = timeOverNotify;
    }
    public void setEndStrRid(String endStrRid) {
        this.endStrRid = endStrRid;
    }

    public void setStartRid(String startRid) {
        this.startRid = startRid;
    }

    @Override
    public void onFinish() {
        tv.setText(endStrRid);
        tv.setEnabled(true);
        if(timeOverNotify != null){
            timeOverNotify.notify(0);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 49800 ms left shows as 49s followed by the start label.
        tv.setText((millisUntilFinished / 1000) + "s" + startRid);
        tv.setEnabled(false);
    }
    /**
     * Cancelling does not run onFinish, so the view keeps its last countdown text, stays disabled,
     * and the listener is not notified.
     */
    public void cancelTime(){
        cancel();
    }

    public interface TimeOverNotify {
        void notify(long time);
    }
}
