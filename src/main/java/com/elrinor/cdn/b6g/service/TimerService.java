/*
 * Bound service that adds foreground usage time to the todayUseTimeApp preference. Activities
 * register through attachActivity. While any registered activity is at least RESUMED, run reposts
 * itself every second and adds the real time elapsed since the last tick. When none is resumed the
 * loop stops, and onActivityResume starts it again.
 */
package com.elrinor.cdn.b6g.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.SPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TimerService extends Service implements Runnable {
    public final IBinder binder = new LocalBinder();
    /**
     * Weak references keep the service from holding registered activities alive; a cleared
     * reference yields null and fails the instanceof check. Entries are never removed here.
     */
    public final List<WeakReference<Activity>> activities = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;
    public long lastTick;

    public class LocalBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void attachActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
        onActivityResume();
    }

    public void onActivityResume() {
        // running prevents a second loop from being posted. The first tick is measured from now,
        // so time spent stopped is not counted.
        if (running) return;
        running = true;
        lastTick = SystemClock.elapsedRealtime();
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Only AppCompatActivity instances can keep the loop going, since their lifecycle
            // state is what gets checked.
            if (activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                long now = SystemClock.elapsedRealtime();
                SPUtils sp = SPUtils.getInstance();
                // Adds the real elapsed time instead of a fixed 1000 ms, so a late tick still
                // counts exactly. For example, a stored 5000 with a tick 1020 ms after lastTick
                // becomes 6020.
                sp.put("todayUseTimeApp", sp.getLong("todayUseTimeApp", 0) + now - lastTick);
                lastTick = now;
                handler.postDelayed(this, 1000);
                return;
            }
        }
        // No registered activity is resumed, so the loop ends and nothing is posted until
        // onActivityResume runs again.
        running = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the handler does not call run after the service is
        // destroyed.
        handler.removeCallbacks(this);
    }
}
