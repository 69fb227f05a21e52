/*
 * Holds one custom permission name as a string constant.
 */
package com.jalritec.mature;

public final class Manifest {
  public static final class permission {
    public static final String RONG_ACCESS_RECEIVER = "com.jalritec.mature.permission.RONG_ACCESS_RECEIVER";
  }
}
