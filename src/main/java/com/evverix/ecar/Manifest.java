/*
 * Exposes the app's permission name strings as constants, each prefixed with the application id.
 */
package com.evverix.ecar;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.evverix.ecar.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.evverix.ecar.permission.JPUSH_MESSAGE";
  }
}
