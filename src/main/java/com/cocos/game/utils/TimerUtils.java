/*
 * Each instance has at most one scheduled callback: the tick field names it, and stopTimer removes
 * it from the main-thread handler.
 */
package com.cocos.game.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的单个定时任务：firstDelay 后执行一次；两个循环值都大于 0 时，
 * 再过 loopFirst 执行，之后每隔 loopInterval 执行。新建的定时器替换正在运行的定时器。
 */
public class TimerUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The active runnable; replaced by each createTimer call and cleared by stopTimer.
     */
    private Runnable tick;

    public void createTimer(Runnable task, long firstDelay, long loopFirst, long loopInterval) {
        // Cancels any pending tick first, so a new timer replaces the old one instead of running
        // beside it.
        stopTimer();
        // With (task, 1000, 0, 500) the task runs once at 1000 ms; with (task, 1000, 2000, 500) it
        // runs at 1000, 3000, 3500, 4000 ms and so on.
        boolean loop = loopFirst > 0 && loopInterval > 0;
        tick = new Runnable() {
            // Per-runnable flag, so only the first reschedule uses loopFirst and later ones use
            // loopInterval.
            private boolean first = true;

            @Override
            public void run() {
                task.run();
                // 任务本身可能停止或替换了定时器
                if (loop && tick == this) {
                    handler.postDelayed(this, first ? loopFirst : loopInterval);
                    first = false;
                }
            }
        };
        handler.postDelayed(tick, firstDelay);
    }

    public void stopTimer() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
