/*
 * Plain public fields with no logic; T is the type of the payload held in list.
 */
package com.bilibili.api;

/**
 * The {code, message, list} envelope.
 */
public class ListResponse<T> {
    public int code;
    public String message;
    public T list;
}
