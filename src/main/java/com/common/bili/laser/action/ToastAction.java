package com.common.bili.laser.action;

/** Laser action registered by name in LaserClient; LaserActionExecutor only keeps the class. */
public final class ToastAction {
}
