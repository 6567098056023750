/*
 * Shows a grid of other apps built from a JSON catalog, each item opening its link when tapped.
 * onCreate reads the saved language and installs an empty adapter. onCreateView sets up a
 * staggered grid of one or two columns and, unless the language is "en" or items are already
 * loaded, starts JSONParse. That task shows a progress dialog while it tries the network, then the
 * saved copy, then the bundled asset file. It then turns the "list_apps" entries into maps with
 * text, icon, url and download keys and swaps in a new adapter over that list. The settings menu
 * item inserts a fixed row through FavoriteImageProvider.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFragment extends Fragment {

    /**
     * The saved "lang" preference, or "default" when none is stored; only the value "en"
     * suppresses the catalog load.
     */
    private String lang;

    private final String LIST_APPS = "list_apps_all.json";
    private final String LIST_APPS_ASSETS = "list_apps_all_assets.json";
    private final String ROOT_URL = "https://catalog.example/list_apps_all/";
    /**
     * Shared by JSONParse, which appends to it, and the click listener, which indexes it by
     * adapter position. It is filled only when it starts empty.
     */
    ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    private MyItemRecyclerViewAdapter appsAdapter;

    public static AppsFragment newInstance() {
        AppsFragment fragment = new AppsFragment();
        return fragment;
    }

    public AppsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty adapter lets the RecyclerView be set up before the catalog arrives.
        appsAdapter = new MyItemRecyclerViewAdapter(new ArrayList<Map<String, Object>>(), getActivity());
        SharedPreferences langmPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lang = langmPref.getString("lang", "default");
    }

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_recycler_list, null);

        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setAdapter(appsAdapter);
        recyclerView.setHasFixedSize(true);

        // Two columns on large or xlarge screens, one otherwise.
        int columnCount = getDisplayColumns(getActivity());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The catalog is fetched for every saved language except "en", including "default". With
        // "en" the list stays empty. A view rebuilt after the catalog arrived shows appsAdapter.
        if (!lang.contentEquals("en") && data.isEmpty()) {
            //load from net
            jsonParse = new JSONParse();
            jsonParse.execute();
        }
        return view;
    }

    /**
     * Holds the most recent task so onDestroyView can cancel it.
     */
    private JSONParse jsonParse;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running is dropped with its view; the next view starts it again.
        if (jsonParse != null) {
            // cancel(true) interrupts the background work and makes AsyncTask skip onPostExecute,
            // so the dismiss below is the only thing that closes the dialog.
            jsonParse.cancel(true);
            jsonParse.pDialog.dismiss();
        }
    }


    /**
     * Async Task to make http call
     */
    private class JSONParse extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Each source is tried in turn, and an empty result moves on to the next. The network
            // copy is fetched from ROOT_URL plus LIST_APPS and stored under LIST_APPS.
            JSONParser jParser = new JSONParser();
            // fall back to the saved copy, then to the bundled assets
            String json = jParser.getAndSaveJSONFromUrl(getActivity(), ROOT_URL + LIST_APPS, true, LIST_APPS);
            if (json.length() == 0) {
                json = jParser.getJSONFromStorage(getActivity(), LIST_APPS, false);
            }

            if (json.length() == 0) {
                json = jParser.getJSONFromStorage(getActivity(), LIST_APPS_ASSETS, true);
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();
            try {
                // If all three sources came back empty, parsing "" throws JSONException, which is
                // caught below; the list then stays empty and the old adapter remains.
                JSONObject jObj = new JSONObject(json);
                String market_url = jObj.getString("market_url");
                boolean isAssets = jObj.getBoolean("isAssets");
                JSONArray jArr = jObj.getJSONArray("list_apps");
                Map<String, Object> m;
                JSONObject object;
                // isAssets chooses the icon form. Bundled entries store a mipmap resource id
                // looked up by name, for example app_icon "x" becomes "mipmap/x", and
                // getIdentifier gives 0 when no such resource exists. Remote entries store
                // ROOT_URL plus the icon name and are marked download true.
                if (isAssets) {
                    for (int i = 0; i < jArr.length(); i++) {
                        object = jArr.getJSONObject(i);
                        String app_id = object.getString("app_id");
                        // The entry whose app_id equals this app's own package string is left out
                        // of the list.
                        if (!app_id.contentEquals(getResources().getString(R.string.MyPackage))) {
                            m = new HashMap<String, Object>();
                            m.put("text", object.getString("app_name"));
                            String iconName = object.getString("app_icon");
                            int resourceId = getResources().getIdentifier("mipmap/" + iconName, "png", getResources().getString(R.string.MyPackage));
                            m.put("icon", resourceId);
                            // The link is market_url with app_id appended directly, so market_url
                            // must end where the id begins.
                            m.put("url", market_url + app_id);
                            m.put("download", false);

                            data.add(m);
                        }
                    }
                } else {
                    for (int i = 0; i < jArr.length(); i++) {
                        object = jArr.getJSONObject(i);
                        String app_id = object.getString("app_id");
                        if (!app_id.contentEquals(getResources().getString(R.string.MyPackage))) {
                            m = new HashMap<String, Object>();
                            m.put("text", object.getString("app_name"));
                            m.put("icon", ROOT_URL + object.getString("app_icon"));
                            m.put("url", market_url + app_id);
                            m.put("download", true);
                            data.add(m);
                        }
                    }
                }

                // The new adapter wraps data itself, so the positions passed to onItemClick index
                // the same list that the listener reads.
                appsAdapter = new MyItemRecyclerViewAdapter(data, getActivity());
                recyclerView.setAdapter(appsAdapter);
                appsAdapter.SetOnItemClickListener(new MyItemRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, long id) {
                        Uri uri = Uri.parse(data.get(position).get("url").toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            ContentValues insertVals = new ContentValues();
            insertVals.put("name_braid", "Test");
            // Each tap of the settings item adds another row with name_braid "Test" to the
            // favorites provider.
            Uri uri = getActivity().getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI, insertVals);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static boolean isTablet(Context context) {
        // Only the size bucket bits of screenLayout are compared, so any other layout flags do not
        // affect the result.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static int getDisplayColumns(Activity activity) {
        if (isTablet(activity)) {
            return 2;
        } else {
            return 1;
        }
    }
}
