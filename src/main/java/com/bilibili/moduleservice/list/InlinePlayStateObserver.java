/*
 * Observer that is told the inline playback state, which is either start or stop.
 */
package com.bilibili.moduleservice.list;

@SuppressWarnings("unused")
public interface InlinePlayStateObserver {
     void onChangeState(InlinePlayState state);
     enum InlinePlayState {
         ON_START, ON_STOP
     }
}
