/*
 * Immutable one-shot timer description: ULTimerManager keys it by name, fires it at the absolute
 * time and then calls the callback.
 */
package cn.norrovia.utils.timer.model;

import cn.norrovia.utils.timer.core.ULTimerCallback;

import java.util.Date;

/**
 * 一次性定时任务：名字、到期时间和回调
 */
public class ULTimerTask {
    public final String name;
    public final Date time;
    public final ULTimerCallback callback;

    public ULTimerTask(String name, Date time, ULTimerCallback callback) {
        this.name = name;
        this.time = time;
        this.callback = callback;
    }
}
