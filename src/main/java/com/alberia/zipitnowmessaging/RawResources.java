/*
 * Thirteen named int constants whose values rise by one from 2131099648 to 2131099660 in the
 * listed order. Being static final literals, they are copied into any class that reads them.
 */
package com.alberia.zipitnowmessaging;

public final class RawResources {
    public static final int androidsupport_license = 2131099648;
    public static final int aws_license = 2131099649;
    public static final int cellphone = 2131099650;
    public static final int guava_license = 2131099651;
    public static final int hockey_license = 2131099652;
    /**
     * pager_1 to pager_4 take 2131099653 through 2131099656, so pager_n equals 2131099652 plus n.
     */
    public static final int pager_1 = 2131099653;
    public static final int pager_2 = 2131099654;
    public static final int pager_3 = 2131099655;
    public static final int pager_4 = 2131099656;
    public static final int sqlcipher_for_android_license = 2131099657;
    public static final int sqlcipher_license = 2131099658;
    public static final int zipit_license = 2131099659;
    public static final int zipitconfirm_logging_public = 2131099660;
}
