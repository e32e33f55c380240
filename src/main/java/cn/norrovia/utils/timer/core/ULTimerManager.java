/*
 * Schedules one-shot named tasks on the main looper's Handler. A map keeps at most one pending
 * Runnable per name, so a task can be replaced or cancelled by its name.
 */
package cn.norrovia.utils.timer.core;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.utils.timer.model.ULTimerEvent;
import cn.norrovia.utils.timer.model.ULTimerTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时任务管理：按名字添加和取消一次性任务
 */
public class ULTimerManager {
    private static final ULTimerManager instance = new ULTimerManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    public static ULTimerManager getInstance() {
        return instance;
    }

    public void addTask(final ULTimerTask task) {
        // Re-adding a name first drops its pending run, so only the latest task for that name
        // fires.
        cancelTask(task.name);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Removing before the callback lets the callback re-add the same name without
                // having its new entry deleted.
                tasks.remove(task.name);
                task.callback.onTimeUp(new ULTimerEvent(task.name));
            }
        };
        tasks.put(task.name, runnable);
        // A time already in the past gives a delay of 0, so the task runs on the next looper pass.
        handler.postDelayed(runnable, Math.max(0, task.time.getTime() - System.currentTimeMillis()));
    }

    public void cancelTask(String name) {
        Runnable runnable = tasks.remove(name);
        if (null != runnable) {
            handler.removeCallbacks(runnable);
        }
    }
}
