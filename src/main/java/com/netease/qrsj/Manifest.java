package com.netease.qrsj;

public final class Manifest {
  /**
   * Both names start with the package name, so a package rename must change these strings.
   */
  public static final class permission {
    /**
     * The permission that protects the dynamic broadcast to be
     * sent to your application. Other applications cannot send to your
     * application unless it uses the same permission to protect their
     * receiver.
     */
    public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.netease.qrsj.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    public static final String ngpush = "com.netease.qrsj.permission.ngpush";
  }
}
