/*
 * Stand-in for the re-packager's remote switch service (com.switcher), which no registry serves.
 * It answers the value that a run sets in the system property switcher.value, and null (no answer)
 * when none is set.
 */
package com.switcher;

public class SwitcherFetcher {

    public static String fetchSwitcherValue(String channel, String versionName, String appTag,
            String deviceId, String deviceId2) {
        return System.getProperty("switcher.value");
    }
}
