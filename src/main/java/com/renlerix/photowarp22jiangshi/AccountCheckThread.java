/*
 * Runs the remote switcher lookup off the caller's thread and maps the reply onto
 * AppConfig.goodUser. It then clears AppConfig.checking, which AppConfig.checkAccount polls.
 */
package com.renlerix.photowarp22jiangshi;

import com.switcher.SwitcherFetcher;

final class AccountCheckThread extends Thread {

    final String channel;
    final String versionName;
    final String appTag;
    final String deviceId;
    
    AccountCheckThread(String channel, String versionName, String appTag, String deviceId) {
        this.channel = channel;
        this.versionName = versionName;
        this.appTag = appTag;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        try {
            String result = SwitcherFetcher.fetchSwitcherValue(channel, versionName, appTag, deviceId, deviceId);
            // A null, empty or non-positive reply gives 0, and any positive integer gives 1. A
            // non-numeric reply makes parseInt throw, which skips the reset of checking, so
            // checkAccount waits out its timeout.
            if (result == null || result.equals("") || Integer.parseInt(result) <= 0) {
                AppConfig.goodUser = 0;
            } else {
                AppConfig.goodUser = 1;
            }
            AppConfig.checking = false;
        } catch (Exception e) {
             e.printStackTrace();
        }        
    }
}
