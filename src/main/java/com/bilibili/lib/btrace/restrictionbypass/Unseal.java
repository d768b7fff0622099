/*
 * Uses RestrictionBypass to reach the VMRuntime instance and call its setHiddenApiExemptions with
 * one entry naming Choreographer. Returns true when every step succeeds and false on any
 * exception.
 */
package com.bilibili.lib.btrace.restrictionbypass;

import java.lang.reflect.Method;

public class Unseal {

    public static boolean unseal() {
        try {
            //获取VMRuntime的getRuntime函数
            Method getRuntime = RestrictionBypass.getDeclaredMethod(Class.forName("dalvik.system.VMRuntime"), "getRuntime");
            getRuntime.setAccessible(true);

            //使用getRuntime函数，获取虚拟机的Runtime
            Object vmRuntime = getRuntime.invoke(null);

            Method setHiddenApiExemptions = RestrictionBypass.getDeclaredMethod(vmRuntime.getClass(), "setHiddenApiExemptions", String[].class);
            setHiddenApiExemptions.setAccessible(true);

            //使用setHiddenApiExemptions函数，对虚拟机进行放行操作
            setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"Landroid/view/Choreographer"}});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
