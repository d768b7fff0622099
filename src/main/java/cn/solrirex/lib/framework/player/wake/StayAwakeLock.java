/*
 * Both setters store their flag and then call hold with enabled && stayAwake, so the order of the
 * calls doesn't matter. hold runs even when the result is unchanged, so implementations must
 * accept repeats.
 */
package cn.solrirex.lib.framework.player.wake;

/**
 * Holds its lock while enabled and asked to stay awake; releases it otherwise.
 */
public abstract class StayAwakeLock {
    private boolean enabled;
    private boolean stayAwake;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        hold(enabled && stayAwake);
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
        hold(enabled && stayAwake);
    }

    protected abstract void hold(boolean hold);
}
