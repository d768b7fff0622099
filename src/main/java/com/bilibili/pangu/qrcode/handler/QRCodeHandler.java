/*
 * Single-method callback given a decoded QR string, returning a boolean for whether it handled it.
 */
package com.bilibili.pangu.qrcode.handler;

public interface QRCodeHandler {
    boolean handle(String result);
}
