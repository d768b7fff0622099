package com.bilibili.module.account;

/**
 * Experiment groups for the interest-tag prompt; Control is the comparison group.
 */
public enum LoginInterestExperiment {
    DismissInterest,//  禁掉
    DismissInterestForOld,//  只针对老用户禁掉
    Control // 对照组
}
