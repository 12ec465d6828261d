/*
 * Reports a call's outcome: text on success, no detail on failure.
 */
package com.xd.callshow.swing.ui.huoshan;

/**
 * 火山引擎接口回调
 */
public interface QstqHSCallBack {
    void finish(String data);

    void error();
}
