/*
 * Contract for reading and writing login experiment flags: the login page UI test mode, a
 * new-registration marker and the interest-tag dismissal group.
 */
package com.bilibili.module.account;

public interface ILoginExperiment {

    /**
     * 设置是否使用登录页UI实验
     */
    void setLoginExperiment(boolean testPageMode);

    /**
     * 是否使用登录页UI实验
     */
    boolean getLoginExperiment();

    /**
     * 是否是新注册的用户
     */
    boolean isNewRegUser();

    void setNewRegUser(boolean testPageMode);

    /**
     * 是否关闭领取兴趣标签
     */
    LoginInterestExperiment getInterestDismissFlag();

    void setInterestDismissFlag(LoginInterestExperiment flag);
}
