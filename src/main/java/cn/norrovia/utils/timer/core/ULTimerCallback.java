/*
 * Callback run when a scheduled one-shot timer task reaches its time.
 */
package cn.norrovia.utils.timer.core;

import cn.norrovia.utils.timer.model.ULTimerEvent;

public interface ULTimerCallback {
    void onTimeUp(ULTimerEvent timerData);
}
