/*
 * Carries the fired task's name to its timer callback.
 */
package cn.norrovia.utils.timer.model;

/**
 * 定时到期时传给回调的数据
 */
public class ULTimerEvent {
    public final String name;

    public ULTimerEvent(String name) {
        this.name = name;
    }
}
