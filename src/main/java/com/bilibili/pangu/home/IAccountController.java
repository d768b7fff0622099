/*
 * Account actions: login and logout, Bili binding and unbinding, real-name verification.
 */
package com.bilibili.pangu.home;

public interface IAccountController {

    void checkAndLogin();

    void login();

    void logout();

    void bindBili();

    void unbindBili();

    void goToRealName();
}
