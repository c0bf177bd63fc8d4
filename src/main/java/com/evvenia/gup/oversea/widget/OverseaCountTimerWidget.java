/*
 * Shows a countdown on a TextView. start greys out and disables the view, sets a deadline on the
 * elapsed-realtime clock and posts a message to the handler. Each handled message recomputes the
 * time left from that deadline, writes the title text plus the whole seconds left, and schedules
 * the next tick. When the deadline passes, onFinish restores the title, switches to the end colour
 * and re-enables the view. cancel sets a flag and removes pending messages, so no further tick or
 * finish runs. start, cancel and the handler all use the instance lock, so they never run at the
 * same time.
 */
package com.evvenia.gup.oversea.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class OverseaCountTimerWidget {
    private static final int MSG = 1;
    private long mMillisInFuture = 65000;
    private long mCountdownInterval = 1000;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private Activity activity;
    private TextView countDownTextView;
    private final String TIMER_TEXT_STRING = "evvenia_abroadgup_string_resetbtn_title";
    private final String COUNTING_COLOR = "evvenia_abroadgup_color_textgray";
    private final String  COUNT_END_COLOR = "evvenia_abroadgup_color_titleblue";
    String titleText;

    public OverseaCountTimerWidget(Activity activity,TextView countDownTextView){
        this.activity = activity;
        this.countDownTextView = countDownTextView;
        titleText = activity.getString(ResourceUtil.getStringId(activity,TIMER_TEXT_STRING));
    }

    public final synchronized OverseaCountTimerWidget start(String seconds) {
        int countingColor = activity.getResources().getColor(ResourceUtil.getColorId(activity,COUNTING_COLOR));
        countDownTextView.setTextColor(countingColor);
        countDownTextView.setEnabled(false);
        mCancelled = false;
        try {
            // The input is in seconds: "30" gives 30000 ms. A value that cannot be parsed falls
            // back to 60000 ms.
            mMillisInFuture = Integer.parseInt(seconds) * 1000;
        } catch (NumberFormatException e) {
            mMillisInFuture = 60000;
        }

        // Zero or negative seconds skip the handler entirely and restore the finished state at
        // once.
        if (mMillisInFuture <= 0){
            onFinish();
            return this;
        }
        // elapsedRealtime is not affected by wall-clock changes, so the deadline stays fixed if
        // the user changes the device time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mMillisInFuture = 0;
        mHandler.removeMessages(MSG);
    }

    private void onTick(long millisUntilFinished){
        // Integer division floors the value: 4500 ms left with a 1000 ms interval shows "4s".
        String string = titleText + millisUntilFinished/mCountdownInterval +"s";
        countDownTextView.setText(string);
    }

    public void onFinish() {
        countDownTextView.setText(titleText);
        int countEndColor = activity.getResources().getColor(ResourceUtil.getColorId(activity,COUNT_END_COLOR));
        countDownTextView.setTextColor(countEndColor);
        countDownTextView.setEnabled(true);
    }

    /**
     * A Handler built with the no-argument constructor uses the looper of the thread that creates
     * the widget, so onTick and onFinish touch the TextView on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (OverseaCountTimerWidget.this) {
                if (mCancelled) {
                    return;
                }

                // Remaining time is derived from the deadline on every tick, so late deliveries do
                // not add up to drift.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay;
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;

                    // In the last partial interval it waits exactly the time left, minus the
                    // tick's own cost, so the finish lands on the deadline. For example, 300 ms
                    // left and a 5 ms tick give a 295 ms delay.
                    if (millisLeft < mCountdownInterval) {
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0){
                            delay = 0;
                        }
                    } else {
                        // Subtracting the tick's duration keeps ticks on the interval grid. If a
                        // tick took longer than one interval, whole intervals are added back: a
                        // 2500 ms tick gives -1500, which becomes 500.
                        delay = mCountdownInterval - lastTickDuration;
                        while (delay < 0){
                            delay += mCountdownInterval;
                        } 
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
