/*
 * A no-argument, no-result action that event bindings can invoke.
 */
package com.lorvinix.library.callback;

/**
 * <b>功能描述：<b>使用MVVM框架绑定事件
 *
 */
public interface Command {

    void execute();
}
