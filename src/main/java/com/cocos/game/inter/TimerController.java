/*
 * Start, pause, resume and stop controls for a page's auto-advance countdown; timing is left to
 * implementations.
 */
package com.cocos.game.inter;

/**
 * 页面自动跳转计时器的控制。
 */
public interface TimerController {

    void startTimer();

    void pauseTimer();

    void resumeTimer();

    void stopTimer();
}
