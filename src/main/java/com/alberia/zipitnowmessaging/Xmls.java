/*
 * Four named int constants, 2131034112 through 2131034115, one per listed name.
 */
package com.alberia.zipitnowmessaging;

public final class Xmls {
    public static final int empty = 2131034112;
    public static final int filepaths = 2131034113;
    public static final int oncall = 2131034114;
    public static final int settings = 2131034115;
}
