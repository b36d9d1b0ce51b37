/*
 * Two mutable static slots: a share logo string and an int.
 */
package com.wt.peidu.common.configs;

public class PDShareLogoConfig {
    public static String SHARE_LOGO;
    public static int IMG_SHARE;
}
