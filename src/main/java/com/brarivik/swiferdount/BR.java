/*
 * Integer ids for bindable variables, which setVariable uses to choose a setter.
 */
package com.brarivik.swiferdount;

public class BR {
  public static final int _all = 0;

  public static final int onclickListener = 1;

  public static final int version = 2;
}
