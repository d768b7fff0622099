/*
 * Decides from a string list and PushBizParams whether to intercept showing a push.
 */
package com.bilibili.module.main.innerpush;

import java.util.List;

public interface IPushContainer {
    boolean onInterceptPushShow(List<String> list, PushBizParams pushBizParams);
}
