/*
 * Holds three string ids (track, apm and ubt), each with a default, exposed through getters and
 * setters on the single `INSTANCE`. The backing fields are static even though the accessors are
 * instance methods, so a setter changes the value every caller sees.
 */
package com.bilibili.lib.neuron.internal;

final public class ReportLogIds {

    private ReportLogIds() {}

    private static String trackId = "002312";

    public final String getTrackId() {
        return trackId;
    }

    public final void setTrackId(String trackId) {
        ReportLogIds.trackId = trackId;
    }

    private static String apmId = "002980";

    public final String getApmId() {
        return apmId;
    }

    public final void setApmId(String apmId) {
        ReportLogIds.apmId = apmId;
    }

    private static String ubtId = "001538";

    public final String getUbtId() {
        return ubtId;
    }

    public final void setUbtId(String ubtId) {
        ReportLogIds.ubtId = ubtId;
    }

    /**
     * Private constructor, so this is the only instance. Its accessors read and write the static
     * fields above.
     */
    public static final ReportLogIds INSTANCE = new ReportLogIds();
}
