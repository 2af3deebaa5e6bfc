package com.selnovia;

final class AppEntry2 {
    String appName;
    String apkUrl;
    int apkVersion;
    final SelfAppActivity activity;
    String iconUrl;
    int iconVersion;

    AppEntry2(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
    }
}
