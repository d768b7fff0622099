/*
 * Says whether the auto-play tip shows and supplies the texts it uses.
 */
package com.bilibili.module.list;

public interface IAutoPlayToast {
    boolean isShowTips();

    String getTipContent();

    String getTipButtonText();

    String getTipButtonToast();

    String getMobileToast();
}
