/*
 * Receives H5 performance parameters as a map of string keys to string values.
 */
package com.bilibili.app.comm.bh.report;

import java.util.Map;

public interface IPerformanceReporter {
    void putH5PerformanceParams(Map<String, String> params);
}
