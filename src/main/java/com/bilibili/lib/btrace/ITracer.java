package com.bilibili.lib.btrace;

/**
 * Tracer的标记接口
 */
public interface ITracer {
}
