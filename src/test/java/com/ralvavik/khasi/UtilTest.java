/*
 * Exercises Util's saved values, prompts, dialogs and intents under Robolectric. Most tests use
 * app(), an activity created without its start, so Util's stored values begin at their defaults.
 * Only the name-dialog tests launch MainActivity fully, because the dialog comes from its start
 * and sending a name needs the server.
 */
package com.ralvavik.khasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ralvavik.khasi.model.Leaderboard;
import com.ralvavik.khasi.model.Setting;
import com.ralvavik.khasi.service.ApiClient;
import com.ralvavik.khasi.service.ApiService;
import com.ralvavik.khasi.util.Util;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest extends StubServerTest {

    /** MainActivity before its start runs, so that nothing is saved behind the test's back. */
    private static MainActivity app() {
        // get() without setup() never runs onCreate, so the open count, user id and settings are
        // not touched.
        return Robolectric.buildActivity(MainActivity.class).get();
    }

    /**
     * Types into the first child of the dialog's custom view and presses the given button. It then
     * runs the main looper's pending work so the click's effects are visible.
     */
    private static AlertDialog nameDialog(String typed, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(typed);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static Setting setting(String json) {
        // Gson reads these loose, unquoted test JSON strings; keys left out stay null or 0.
        return new Gson().fromJson(json, Setting.class);
    }

    @Test
    public void nameDialogSavesTheNameAndSendsItToTheServer() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        // nanoTime keeps the name unique, since the leaderboard keeps names from every test in the
        // run.
        String name = "Ka Test " + System.nanoTime();
        nameDialog(name, AlertDialog.BUTTON_POSITIVE);

        assertEquals(name, Util.getUserName(activity));
        ApiService service = ApiClient.getClient().create(ApiService.class);
        boolean sent = false;
        // Sending the name is asynchronous, so the leaderboard is polled up to 100 times, sleeping
        // 50 ms after each look.
        for (int i = 0; i < 100 && !sent; i++, Thread.sleep(50)) {
            for (Leaderboard user : service.getLeaderboard(Util.getUserId(activity), "p").execute().body()) {
                sent |= name.equals(user.getName());
            }
        }
        assertTrue(sent);
    }

    @Test
    public void emptyNameSavesNothingAndCancelCloses() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        // An empty name is not saved. Calling setupUsername again shows a new dialog, and its
        // cancel button closes it without saving.
        nameDialog("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("", Util.getUserName(activity));

        Util.setupUsername(activity);
        assertFalse(nameDialog("Ka Bah", AlertDialog.BUTTON_NEGATIVE).isShowing());
        assertEquals("", Util.getUserName(activity));
    }

    private static List<String> savedSettings(Context app) {
        return Arrays.asList(Util.getExitImageLink(app), Util.getExitImageClickLink(app), Util.getYoutubeApiKey(app),
                Util.getLocalAdImageClickLink(app), Util.getLocalAdImageType(app), Util.getLocalAdImageLink(app));
    }

    @Test
    public void serverSettingsHaveDefaultsUntilSaved() {
        Context app = app();
        // Unsaved values fall back to resources: both local ad links default to the exit ad links,
        // and the image type defaults to "app".
        List<String> defaults = Arrays.asList(app.getString(R.string.exit_ad_image_default_link),
                app.getString(R.string.exit_ad_image_click_default_link), app.getString(R.string.apiKey),
                app.getString(R.string.exit_ad_image_click_default_link), "app", app.getString(R.string.exit_ad_image_default_link));
        assertEquals(defaults, savedSettings(app));
        assertTrue(Util.shouldShowAds(app));

        // Saving a setting with ads_visibility 1 replaces all six values.
        Util.saveSetting(app, setting("{exit_image_link:e,exit_image_click_link:ec,youtube_api_key:k,"
                + "local_ad_click_link:lc,local_ad_img_type:web,local_ad_img_link:l,ads_visibility:1}"));
        assertEquals(Arrays.asList("e", "ec", "k", "lc", "web", "l"), savedSettings(app));
        assertTrue(Util.shouldShowAds(app));
        // Wraps the context so its resources answer "NO" for ADS_VISIBILITY; ads stay hidden even
        // though the saved visibility is 1.
        Context buildWithoutAds = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources own = app.getResources();
                return new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.ADS_VISIBILITY ? "NO" : super.getString(id);
                    }
                };
            }
        };
        assertFalse(Util.shouldShowAds(buildWithoutAds));
        Util.saveYoutubeApiKey(app, "k2");
        assertEquals("k2", Util.getYoutubeApiKey(app));

        // A setting with only ads_visibility 0 brings back all six defaults, overwriting k2, and
        // hides ads; -1 hides them too.
        Util.saveSetting(app, setting("{ads_visibility:0}"));
        assertEquals(defaults, savedSettings(app));
        assertFalse(Util.shouldShowAds(app));
        Util.saveSetting(app, setting("{ads_visibility:-1}"));
        assertFalse(Util.shouldShowAds(app));
    }

    @Test
    public void languageIsSavedWithItsPosition() {
        Context app = app();
        assertEquals("en", Util.getLanguage(app));
        assertEquals(0, Util.getLanguagePosition(app));
        Util.saveLanguage(app, "kha", 2);
        assertEquals("kha", Util.getLanguage(app));
        assertEquals(2, Util.getLanguagePosition(app));
    }

    @Test
    public void countersAndPrompts() {
        Context app = app();
        assertEquals(1, Util.getVideoPlayCount(app));
        Util.updateVideoPlayCount(app);
        Util.updateVideoPlayCount(app);
        assertEquals(2, Util.getVideoPlayCount(app));
        // The share-in-chat blink stays on until it is updated once.
        assertTrue(Util.isShareInChatBlink(app));
        Util.updateShareInChatBlink(app);
        assertFalse(Util.isShareInChatBlink(app));

        // With frequency 2 the local ad prompt comes on opens 2, 4 and 6, and the rate prompt on
        // opens 3 and 6, giving the string below.
        Util.saveSetting(app, setting("{local_ad_frequency:2}"));
        StringBuilder prompts = new StringBuilder();
        for (int open = 1; open <= 6; open++) {
            Util.updateAppOpenCount(app);
            prompts.append(Util.getAppOpenCount(app)).append(Util.shouldShowRateDialog(app) ? "R" : "")
                    .append(Util.shouldShowLocalAdsDialog(app) ? "L " : " ");
        }
        assertEquals("1 2L 3R 4L 5 6RL ", prompts.toString());
        // Frequency 0 and a saved rating turn both prompts off.
        Util.saveSetting(app, setting("{local_ad_frequency:0}"));
        Util.saveAppRatedToTrue(app);
        assertFalse(Util.shouldShowLocalAdsDialog(app));
        assertFalse(Util.shouldShowRateDialog(app));
    }

    @Test
    public void fontsLoadFromTheAssets() {
        Context app = app();
        // Each named font must load from the assets as a non-null Typeface.
        for (String font : new String[]{Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_BOLD}) {
            assertNotNull(Util.getTypeface(app, font));
        }
    }

    @Test
    public void copyAndShare() {
        MainActivity activity = app();
        // Null text does nothing: no toast and no started activity.
        Util.copyText(activity, null);
        Util.shareIntent(activity, "s", null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Copying puts the text on the clipboard and shows the Copied toast.
        Util.copyText(activity, "http://v/1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://v/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Sharing starts a chooser titled with share_via whose wrapped intent carries the text.
        Util.shareIntent(activity, "s", "http://v/2");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://v/2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Robolectric leaves up navigation to the system's activity controller: the test stands in for it. */
    @Test
    public void backGoesUpToTheParentActivity() {
        for (boolean recreateTask : new boolean[]{false, true}) {
            MainActivity activity = app();
            Intent[] navigatedUpTo = new Intent[1];
            // A proxy takes the controller's place: it records the intent given to navigateUpTo,
            // answers shouldUpRecreateTask with the loop's flag, and gives false or null to
            // everything else. The old controller is put back in finally so that later tests see
            // the real one.
            IActivityClientController system = ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
                    IActivityClientController.class.getClassLoader(), new Class<?>[]{IActivityClientController.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "navigateUpTo": navigatedUpTo[0] = (Intent) args[1]; return true;
                            case "shouldUpRecreateTask": return recreateTask;
                            default: return method.getReturnType() == boolean.class ? false : null;
                        }
                    }));
            try {
                Util.backActivity(activity, MainActivity.class);
            } finally {
                ActivityClient.setActivityClientController(system);
            }
            // Without a new task, the parent goes through navigateUpTo and the activity stays;
            // with one, the parent is started directly and the activity finishes.
            Intent up = recreateTask ? shadowOf(activity).getNextStartedActivity() : navigatedUpTo[0];
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertEquals(recreateTask, activity.isFinishing());
            assertNull("the parent is started once", shadowOf(activity).getNextStartedActivity());
        }
    }
}
