/*
 * Config contract that gives a cover ratio plus two boolean switches, each taking an int argument,
 * for text gap and bold titles.
 */
package com.bilibili.pegasus;

public interface IPegasusConfigService {
    boolean adjustTextGap(int value);

    float getPegasusCoverRatio();

    boolean isPegasusBoldTitle(int value);
}
