/*
 * Checks two things on AppConfig's static fields: that checkAccount turns the switch answer, set
 * through the system property switcher.value, into goodUser, and that saved settings come back
 * after being overwritten, beside the channel, version name and asset lookup.
 */
package com.renlerix.photowarp22jiangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account switch, the settings kept in preferences and what the manifest and assets give. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void checkAccountSetsGoodUserFromTheSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // Paired by index with expected: "1" gives 1, while no answer (null clears the property)
        // and "0" both give 0.
        String[] answers = {"1", null, "0"};
        int[] expected = {1, 0, 0};
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] == null) {
                System.clearProperty("switcher.value");
            } else {
                System.setProperty("switcher.value", answers[i]);
            }
            // Reset before every call, so each assertion sees only what that call wrote.
            AppConfig.goodUser = -1;
            AppConfig.checkAccount(app);
            assertEquals(expected[i], AppConfig.goodUser);
        }
        // Cleared so the answer does not reach later tests in the same JVM.
        System.clearProperty("switcher.value");
    }

    @Test
    public void settingsManifestAndAssets() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.userAccount = 7;
        AppConfig.amount = 30;
        AppConfig.goodUser = 1;
        AppConfig.saveSettings(app);
        // -5 differs from every saved value, so the asserts below pass only if loadSettings reads
        // them back.
        AppConfig.userAccount = AppConfig.amount = AppConfig.goodUser = -5;
        AppConfig.loadSettings(app);
        assertEquals(7, AppConfig.userAccount);
        assertEquals(30, AppConfig.amount);
        assertEquals(1, AppConfig.goodUser);
        assertEquals("default", AppConfig.getChannel(app));
        assertEquals("2.2", AppConfig.getVersionName(app));
        assertNull(AppConfig.loadAsset(app, "missing.png"));
    }
}
