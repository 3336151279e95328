// Stand-in for the youth banner library's BannerConfig: the style and gravity constants the app uses.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int RIGHT = 7;
}
