// Stand-in for Umeng's update check: there is no update unless a test sets one.
package com.umeng.update;

public class UpdateChecker {
    public static class Update {
        public final String version;
        public final String description;
        public final String apkUrl;

        public Update(String version, String description, String apkUrl) {
            this.version = version;
            this.description = description;
            this.apkUrl = apkUrl;
        }
    }

    private static Update available;

    public static void setAvailableUpdate(Update update) {
        available = update;
    }

    /**
     * Returns the newer version, or null when the app is up to date.
     */
    public static Update check() {
        return available;
    }
}
