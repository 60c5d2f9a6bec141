/*
 * Launch screen that fetches the promoted-apps feed on a background task and turns each row into
 * an AdItem in AdHelper.appList. It takes the first app's image and link as the native ad, then
 * opens the menu. The static instance holds the running activity for code outside it, and
 * onRestart finishes the activity whenever it comes back to the front. The menu opens whether or
 * not the feed could be parsed.
 */
package com.bellelin.catface;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.i.WebService;
import com.bellelin.catface.model.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. It loads the promoted-apps feed into AdHelper (the first app is the menu's native
 * ad), then opens the menu, which finishes this screen when the user leaves the app.
 */
public class SplashHomeActivity extends AppCompatActivity {

    public static SplashHomeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_home);
        instance = this;
        new LoadAdsTask().execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back here means the menu was closed
        finish();
    }

    private class LoadAdsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; the returned text is handed to onPostExecute, which runs
            // on the main thread.
            return WebService.fetchString("http://admin.app-host.example/art_work/api/moreApp/10");
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // A response that is not JSON, has no "data" array or has a row missing a field
                // throws JSONException, which is only logged; rows read before the bad one stay in
                // appList.
                JSONArray rows = new JSONObject(json).getJSONArray("data");
                // Cleared first so that a second load replaces the list instead of appending to
                // it.
                AdHelper.appList.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    AdHelper.appList.add(new AdItem(row.getString("name"), row.getString("icon"),
                            "https://play.google.com/store/apps/details?id=" + row.getString("package_name")));
                }
                // With an empty feed the native ad fields keep whatever values they held before.
                if (!AdHelper.appList.isEmpty()) {
                    AdHelper.nativeImageUrl = AdHelper.appList.get(0).getImageUrl();
                    AdHelper.nativeLinkUrl = AdHelper.appList.get(0).getLinkUrl();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after the catch as well, so a failed feed still leads to the menu, just with
            // fewer or no apps.
            startActivity(new Intent(SplashHomeActivity.this, Splash_MenuActivity.class));
        }
    }
}
