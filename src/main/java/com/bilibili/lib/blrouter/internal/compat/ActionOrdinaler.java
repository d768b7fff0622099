/*
 * Fixed Ordinaler singleton for action routes, reporting ordinal -1 and name "ACTION_COMPAT"; the
 * private constructor keeps INSTANCE the only instance.
 */
package com.bilibili.lib.blrouter.internal.compat;

import com.bilibili.lib.blrouter.Ordinaler;

public final class ActionOrdinaler implements Ordinaler {

  public static final ActionOrdinaler INSTANCE = new ActionOrdinaler();

  private ActionOrdinaler() {
  }

  @Override
  public final int ordinal() {
    return -1;
  }

  @Override
  public final String name() {
    return "ACTION_COMPAT";
  }

}
