/*
 * One app in the grid: its name, its icon and APK URLs, and the versions used to build the cached
 * file names.
 */
package com.selnovia;

final class SelfAppEntry {
    String appName;
    String apkUrl;
    int apkVersion;
    final SelfAppActivity activity;
    String iconUrl;
    int iconVersion;

    SelfAppEntry(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }
}
