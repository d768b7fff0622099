/*
 * Supplies player preload parameters: several int codes, two boolean switches, and two string
 * maps, one of them named for RPC preload.
 */
package com.bilibili.playerbizcommon;

import java.util.HashMap;

public interface IPlayerPreloadRouteService {
    int getFnVal();

    int getFnVer();

    int getForceHost();

    int getFourK();

    int getPlayerNet();

    HashMap<String, String> getPlayerPreloadParamsMap();

    int getQn();

    HashMap<String, String> getRpcPlayerPreloadParamsMap();

    boolean getVoiceBalance();

    boolean isHevcEnable();
}
