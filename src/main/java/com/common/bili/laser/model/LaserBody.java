/*
 * A mutable holder for one laser task's fields. toString prints taskid, date and mid and leaves
 * out accessKey and buvid.
 */
package com.common.bili.laser.model;

/** What a laser task carries: the server's task id, the log date asked for and the account. */
public class LaserBody {
    public String taskid = "";
    public String date;
    public long mid;
    public String accessKey = "";
    public String buvid = "";

    @Override
    public String toString() {
        return "LaserBody{taskid=" + taskid + ", date=" + date + ", mid=" + mid + '}';
    }
}
