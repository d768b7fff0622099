/*
 * Forwards visibility, auto-jump and app-to-background events to each registered listener.
 * Listeners sit in a copy-on-write set, so registering or unregistering during a dispatch leaves
 * the loop already running unchanged.
 */
package com.bilibili.pegasus

import java.util.concurrent.CopyOnWriteArraySet

class PegasusVisibleServiceImpl : PegasusVisibleService {

    /**
     * Created on first access; set semantics mean a listener registered twice is stored and
     * notified once.
     */
    private val observers: CopyOnWriteArraySet<PegasusVisibleListener> by lazy {
        CopyOnWriteArraySet<PegasusVisibleListener>()
    }

    override fun register(listener: PegasusVisibleListener) {
        observers.add(listener)
    }

    override fun unregister(listener: PegasusVisibleListener) {
        observers.remove(listener)
    }

    override fun onPegasusVisibleChanged(visible: Boolean) {
        observers.forEach {
            it.onPegasusVisibleChanged(visible)
        }
    }

    override fun onAutoJump(type: AutoJumpType, jumpUrl: String) {
        observers.forEach {
            it.onAutoJump(type, jumpUrl)
        }
    }

    override fun onAppToBackground() {
        observers.forEach {
            it.onAppToBackground()
        }
    }

}
