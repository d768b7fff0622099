package cn.solrirex.lib.utils;

/**
 * Callback receiving the connectivity state and a NetworkType-annotated type code.
 */
public interface NetworkChangedListener {

    void onNetworkChanged(boolean connected, @NetworkType int type);
}
