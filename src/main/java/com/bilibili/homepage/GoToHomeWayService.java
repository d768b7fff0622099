/*
 * Service contract with one call that triggers a return to the home page, tagged by an int type.
 */
package com.bilibili.homepage;

public interface GoToHomeWayService {


    /**
     * 返回主页代码触发
     *
     * @see GoToHomeType
     */
    void goToHome(@GoToHomeType int type);


}
