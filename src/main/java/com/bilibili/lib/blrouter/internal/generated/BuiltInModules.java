/*
 * Static list of the five module containers, built anew on each modules() call in a fixed order;
 * the private constructor blocks instantiation.
 */
package com.bilibili.lib.blrouter.internal.generated;

import java.util.ArrayList;
import java.util.List;

public class BuiltInModules {
  private BuiltInModules() {
    // no instance
  }
  public static List modules() {
    List list = new ArrayList<>(5);
    list.add(new Facialrecognition());
    list.add(new BilowEx());
    list.add(new RouterCompat());
    list.add(new UpFollowingPegasusModule());
    list.add(new PanguRouteModule());
    return list;
  }
}
