/*
 * Declares the app's custom permission name as a string constant.
 */
package com.example.xueche;

public final class Manifest {
  public static final class permission {
    /**
     * Prefixed with the application package so the permission name stays unique.
     */
    public static final String JPUSH_MESSAGE = "com.example.xueche.permission.JPUSH_MESSAGE";
  }
}
