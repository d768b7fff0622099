/*
 * Holds the app and device values for the whole process; NeuronRuntimeHelper.getPublicStaticHeader
 * builds it once and caches it.
 */
package com.bilibili.lib.neuron.model.material;

/**
 * App and device values that stay the same for the whole process.
 */
public final class PublicStaticHeader {
    /**
     * NeuronRuntimeHelper fills pid from the delegate's getPid and fixes platform at 3.
     */
    public final int pid;
    public final int platform;
    public final String chid;
    public final String brand;
    public final String model;
    public final String osver;
    public final long fts;
    public final int uid;
    public final int apiLevel;
    public final String abi;

    public PublicStaticHeader(int pid, int platform, String chid, String brand, String model, String osver,
                              long fts, int uid, int apiLevel, String abi) {
        this.pid = pid;
        this.platform = platform;
        // Null strings become empty, as in PublicHeader; numeric fields are stored exactly as
        // given.
        this.chid = chid == null ? "" : chid;
        this.brand = brand == null ? "" : brand;
        this.model = model == null ? "" : model;
        this.osver = osver == null ? "" : osver;
        this.fts = fts;
        this.uid = uid;
        this.apiLevel = apiLevel;
        this.abi = abi == null ? "" : abi;
    }
}
