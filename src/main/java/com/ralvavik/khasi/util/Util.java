/*
 * Static helpers for a video app: most of them read or write one private SharedPreferences file
 * named by SHARED_PREFS, using the key constants declared below, and the rest load fonts, show a
 * name dialog, copy or share text and navigate up. Server settings come in through saveSetting and
 * go out through getters that fall back to string resources when a key is missing. Counters are
 * bumped by updateAppOpenCount and updateVideoPlayCount, then read by the rate and local-ad
 * checks. saveUserName both stores the name and sends it with the stored user id, so saveUserId
 * should run first for the server to get a real id.
 */
package com.ralvavik.khasi.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvavik.khasi.R;
import com.ralvavik.khasi.model.Setting;
import com.ralvavik.khasi.service.ApiClient;
import com.ralvavik.khasi.service.ApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Util {


    /**
     * Builds a new Typeface from assets/fonts on every call, with no caching; pass one of the
     * file-name constants below. Typeface.createFromAsset throws a RuntimeException if the file is
     * not in the assets.
     */
    public static Typeface getTypeface(Context context, String typefaceName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/"+typefaceName);
    }
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";


    /**
     * Every method opens the same preferences file by this name. The key strings that follow are
     * what is stored on the device, so editing one, for example the mixed-case appOpencount,
     * leaves earlier saved values unreachable and the getters fall back to their defaults.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String USER_ID = "userid";
    public static final String USERNAME = "username";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String VIDEO_PLAY_OPEN_COUNT = "videoPlayOpenCount";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String SHARE_IN_CHAT_BLINK = "shareInChatBlink";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_POSITION = "language_position";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";


    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getUserId call right after sees the new id.
     */
    public static void saveUserId(Context context,String userid){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID,userid);
        editor.apply();
    }
    /**
     * Returns an empty string, not null, when no id has been saved.
     */
    public static String getUserId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID,"");
    }
    public static void saveUserName(Context context,String username){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USERNAME,username);
        editor.apply();

        // The user id is read at call time, so an empty id goes out if saveUserId has not run yet;
        // the local name is already saved whatever the network does. A new service proxy is
        // created on each call.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        service.updateUserName(getUserId(context), username).enqueue(new Callback<ResponseBody>() {
            // Both callbacks are empty, so a failed or rejected update is dropped without retry
            // and nothing is shown to the user.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    public static String getUserName(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USERNAME,"");
    }

    /**
     * Ads show only when both checks pass: the stored flag, which is true if never saved, and the
     * ADS_VISIBILITY string resource equal to exactly "YES", case-sensitive. A resource of "yes",
     * or a flag saved as false by saveSetting, gives false.
     */
    public static boolean shouldShowAds(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean(ADS_VISIBILITY,true)){
            if(context.getString(R.string.ADS_VISIBILITY).equals("YES")){
                return true;
            }
        }

        return false;
    }

    /**
     * The language code and its list position are written in one edit so they stay paired; the
     * getters default to "en" and 0.
     */
    public static void saveLanguage(Context context,String shortname,int position){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANGUAGE,shortname);
        editor.putInt(LANGUAGE_POSITION,position);
        editor.apply();
    }
    public static String getLanguage(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LANGUAGE,"en");

    }
    public static int getLanguagePosition(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(LANGUAGE_POSITION,0);
    }

    /**
     * Reads with a default of 0, so the first call stores 1, while getAppOpenCount defaults to 1;
     * the reading is therefore 1 both before and after the first call, and 2 after the second.
     */
    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int appOpencount = sharedPreferences.getInt(APP_OPEN_COUNT,0);
        appOpencount++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT,appOpencount);
        editor.apply();
    }

    /**
     * Same read, increment and write as updateAppOpenCount; getVideoPlayCount likewise reads 1
     * both before and after the first call.
     */
    public static void updateVideoPlayCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int videoPlayOpenCount = sharedPreferences.getInt(VIDEO_PLAY_OPEN_COUNT,0);
        videoPlayOpenCount++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(VIDEO_PLAY_OPEN_COUNT,videoPlayOpenCount);
        editor.apply();
    }

    /**
     * Only ever writes false. isShareInChatBlink defaults to true, so it reports true until this
     * runs once and false afterwards, since nothing in this class stores true again.
     */
    public static void updateShareInChatBlink(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARE_IN_CHAT_BLINK,false);
        editor.apply();
    }

    public static boolean isShareInChatBlink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARE_IN_CHAT_BLINK,true);
    }


    public static int getAppOpenCount(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(APP_OPEN_COUNT,1);
    }

    public static int getVideoPlayCount(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(VIDEO_PLAY_OPEN_COUNT,1);
    }


    /**
     * Returns the stored key, or the apiKey string resource when none is stored; saveSetting and
     * saveYoutubeApiKey overwrite it.
     */
    public static String getYoutubeApiKey(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(YOUTUBE_API_KEY,context.getResources().getString(R.string.apiKey));
    }
    public static void saveYoutubeApiKey(Context context,String apiKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY,apiKey);
        editor.apply();
    }

    /**
     * Shows a dialog with a text field, so the context must be able to host a dialog, such as an
     * Activity. Saving goes through saveUserName, so a non-empty name is also sent to the server.
     */
    public static void setupUsername(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        builder.setMessage(context.getResources().getString(R.string.please_enter_your_name));
        builder.setTitle(context.getResources().getString(R.string.enter_your_name));
        builder.setView(editText);
        builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Empty input closes the dialog without saving. The text is not trimmed, so "  "
                // counts as a name and is saved.
                String username = editText.getText().toString();
                if(!username.isEmpty()){
                    Util.saveUserName(context,username);
                }
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public static String getExitImageLink(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK,context.getString(R.string.exit_ad_image_default_link));
    }
    public static String getExitImageClickLink(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK,context.getString(R.string.exit_ad_image_click_default_link));
    }


    /**
     * The local ad link and click link reuse the exit image defaults, so until saveSetting runs
     * both ad slots point at the same resources.
     */
    public static String getLocalAdImageLink(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK,context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK,context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE,"app");
    }


    /**
     * False once the app is marked rated. Otherwise true on every third app open: counts 3, 6 and
     * 9 return true, 4 and 5 return false. With no count stored, the default of 1 gives false.
     */
    public static boolean shouldShowRateDialog(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean(IS_APP_RATED,false)){
            return false;
        }
        else if(sharedPreferences.getInt(APP_OPEN_COUNT,1) % 3 == 0){
            return true;
        }
        return false;
    }

    /**
     * A frequency of 0, which is also the default when saveSetting has never run, returns false
     * before the modulo, so no ArithmeticException from dividing by zero. With a frequency of 4,
     * open counts 4 and 8 return true and 9 returns false.
     */
    public static boolean shouldShowLocalAdsDialog(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);
        int adImageFreq = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY,0);
        if(adImageFreq==0){
            return false;
        }
        else if(sharedPreferences.getInt(APP_OPEN_COUNT,1) % adImageFreq == 0){
            return true;
        }
        return false;
    }

    /**
     * Once this is set, shouldShowRateDialog returns false; nothing in this class clears the flag.
     */
    public static void saveAppRatedToTrue(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED,true);
        editor.apply();
    }

    /**
     * Writes every server setting in one editor and one apply, so readers see them together.
     * SharedPreferences treats putString with null as a removal, so a missing string in the server
     * reply removes that key and the matching getter returns its resource default.
     */
    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EXIT_IMAGE_LINK,setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK,setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY,setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK,setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY,setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE,setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK,setting.getLocal_ad_img_link());

        // Any positive ads_visibility turns ads on; 0 or a negative value stores false, which
        // makes shouldShowAds return false.
        if(setting.getAds_visibility()>0){
            editor.putBoolean(ADS_VISIBILITY,true);
        }
        else{
            editor.putBoolean(ADS_VISIBILITY,false);
        }
        editor.apply();
    }

    /**
     * A null text does nothing and shows no toast; otherwise the text goes to the clipboard under
     * the label "text" and a short "Copied" toast confirms it.
     */
    public static void copyText(Context context, String url) {
        if (url != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null url does nothing. The chooser makes the user pick a target app each time, with
     * R.string.share_via as its title.
     */
    public static void shareIntent(Context context, String subject, String url) {
        if(url!=null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    /**
     * Builds an explicit intent for the given parent class, then either starts a new task or
     * returns within the current one.
     */
    public static void backActivity(Activity activity, Class backActivityClass) {
        Intent upIntent = new Intent(activity,backActivityClass);
        if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.from(activity)
                    // Navigate up to the closest parent
                    .addNextIntent(upIntent)
                    .startActivities();
            // Finishing here removes this activity from the other app's task once the parent stack
            // has been started.
            activity.finish();
        } else {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }
}
