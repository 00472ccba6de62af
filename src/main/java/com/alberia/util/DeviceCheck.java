/*
 * Detects two kinds of device from build and package data, and counts either kind as special.
 */
package com.alberia.util;

import android.os.Build;

import com.alberia.zipitnowmessaging.Zipit;

public class DeviceCheck {

  public static boolean isSpecialDevice() {
    return isZ4Device() || isKnoxDevice();
  }

  public static boolean isZ4Device() {
    boolean tmo = false;
    try {
      // Takes the fingerprint text before the first colon and splits it on commas, so z4 must be
      // the only part or the second of exactly two.
      String[] str = Build.FINGERPRINT.split(":")[0].split(",");
      if (str.length == 1 && str[0].equals("z4")) {
        tmo = true;
      } else if (str.length == 2 && str[1].equals("z4")) {
        tmo = true;
      }
    } catch (Exception e) {
      tmo = false;
    }
    return tmo;
  }

  public static boolean isKnoxDevice() {
    boolean knox = false;
    try {
      // getPackageInfo throws when the package is absent, and the catch turns that into false;
      // when the package is present, the model string decides.
      Zipit.getInstance().getPackageManager().getPackageInfo("com.nordadex.mdm.knox", 0);
      knox = Build.MODEL.equals("SM-G360V");
    } catch (Exception e) {
      knox = false;
    }
    return knox;
  }

}
