/*
 * Runs the app's start as two chained server calls: the user id must be saved before fetchSettings
 * runs, because the settings request reads that id and the open count back from Util. The name
 * prompt is raised at once and does not wait for either call. Both callbacks only ever write to
 * Util's saved values.
 */
package com.ralvavik.khasi;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.ralvavik.khasi.model.Setting;
import com.ralvavik.khasi.service.ApiClient;
import com.ralvavik.khasi.service.ApiService;
import com.ralvavik.khasi.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: counts the open, gets a user id for this device once, saves the server's settings
 * and asks for a name while none is saved. A failed call leaves what is saved as it was.
 */
public class MainActivity extends AppCompatActivity {

    private ApiService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted before any request, so fetchSettings sends a count that includes this open; the
        // first launch sends 1.
        Util.updateAppOpenCount(this);
        service = ApiClient.getClient().create(ApiService.class);
        if (Util.getUserId(this).isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            service.getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String userid = response.body();
                    // A missing or empty id saves nothing and skips the settings, so the id stays
                    // empty and the next launch asks again.
                    if (response.isSuccessful() && userid != null && !userid.isEmpty()) {
                        Util.saveUserId(MainActivity.this, userid);
                        fetchSettings();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else {
            fetchSettings();
        }
        // Checked on every launch, so the prompt comes back until a name is saved.
        if (Util.getUserName(this).isEmpty()) {
            Util.setupUsername(this);
        }
    }

    private void fetchSettings() {
        service.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Util.saveSetting(MainActivity.this, response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {

            }
        });
    }
}
