// Stand-in for moonlight's NvApp: an app on the stand-in host (this fork's String app id and icon hash).
package com.limelight.nvstream.http;

public class NvApp {
    private final String appName;
    private final String appId;
    private final String iconHash;

    public NvApp(String appName, String appId, String iconHash) {
        this.appName = appName;
        this.appId = appId;
        this.iconHash = iconHash;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getIconHash() {
        return iconHash;
    }
}
