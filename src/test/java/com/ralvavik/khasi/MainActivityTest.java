/*
 * Launches MainActivity under Robolectric against the server replacement and checks what its start
 * leaves saved in Util.
 */
package com.ralvavik.khasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.ralvavik.khasi.service.ApiClient;
import com.ralvavik.khasi.service.ApiService;
import com.ralvavik.khasi.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTest {

    /** Waits until the start's calls to the server have saved the settings. */
    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls every 50 ms for up to 10 s while the local ad image type still reads its default
        // "app"; saving the server's settings turns it into "web". If that never happens, the loop
        // just ends and the assertions fail.
        for (int i = 0; i < 200 && Util.getLocalAdImageType(activity).equals("app"); i++) {
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void startRegistersTheDeviceSavesTheSettingsAndAsksForAName() throws Exception {
        MainActivity activity = launch();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A known device gets the same id again, so this repeats the activity's own request to
        // learn which id it should have saved.
        String userid = ApiClient.getClient().create(ApiService.class).getUserId(deviceId).execute().body();

        assertEquals(1, Util.getAppOpenCount(activity));
        assertEquals(userid, Util.getUserId(activity));
        assertEquals("server-youtube-key", Util.getYoutubeApiKey(activity));
        assertEquals("web", Util.getLocalAdImageType(activity));
        assertTrue(Util.shouldShowAds(activity));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        assertTrue(nameDialog.isShowing());
    }
}
