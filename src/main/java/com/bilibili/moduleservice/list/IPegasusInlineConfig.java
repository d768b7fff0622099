/*
 * Inline switch config: read the current state, query currentIsUser, and set the state along with
 * two boolean flags.
 */
package com.bilibili.moduleservice.list;

@SuppressWarnings("unused")
public interface IPegasusInlineConfig {

    PegasusInlineSwitchState getCurrentState();

    boolean currentIsUser();

    void setInlineSwitchState(PegasusInlineSwitchState pegasusSwitchState, boolean b, boolean isAutoNext);
}
