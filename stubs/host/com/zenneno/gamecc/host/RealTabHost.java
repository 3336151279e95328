// Part of the device stand-in: Robolectric's default TabHost shadow looks its TabWidget up in the Activity, which fails for a
// tab host inflated inside a fragment; these empty shadows let the real TabHost code run instead.
package com.zenneno.gamecc.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
