/*
 * Applies the language saved under "lang" to the resources, then builds a four-tab pager with
 * ViewBraidActivity's pager adapter. The first three list fragments call back here when a row is
 * tapped. Braids and favorites start ViewBraidActivity and tips start ViewTipsActivity, each with
 * "braid_id" and "braid_name" extras. The settings dialog saves a new language and recreates the
 * activity, so onCreate runs again and applies it.
 */
package com.lorreza.weavingbraids;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Launcher: tabs with the braids, tips, favorites and other apps. A tapped braid or favorite
 * opens its lesson, a tapped tip opens the tip. The settings item chooses the language.
 */
public class MainActivity extends AppCompatActivity implements WeavingRycyclerFragmentList.Callbacks,
        TipsRycyclerFragmentList.Callbacks, FavoriteRecyclerFragment.Callbacks {

    /**
     * Values saved under "lang", in the order of R.array.languages.
     */
    private static final String[] LANGUAGES = {"default", "ru", "en"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in the other activities: "default" means the device locale's language is used, and
        // the locale is set before setContentView so the tab titles load in it.
        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("lang", "default");
        // Example: with "default" saved and a device locale of ru_RU, lang becomes "ru".
        if (lang.equals("default"))
            lang = getResources().getConfiguration().locale.getLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This must happen before any getString call below, which reads the tab titles in the new
        // language.
        getBaseContext().getResources().updateConfiguration(config, null);

        setContentView(R.layout.activity_view_braid);
        setSupportActionBar(findViewById(R.id.tabanim_toolbar));

        ViewPager viewPager = findViewById(R.id.tabanim_viewpager);
        // The order of addFrag sets the tab positions: 0 braids, 1 tips, 2 favorites, 3 apps. The
        // tests select item 3 to reach the apps tab.
        ViewBraidActivity.ViewPagerAdapter adapter = new ViewBraidActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(WeavingRycyclerFragmentList.newInstance(1), getString(R.string.title_section_braids));
        adapter.addFrag(TipsRycyclerFragmentList.newInstance(2), getString(R.string.title_section_tips));
        adapter.addFrag(FavoriteRecyclerFragment.newInstance(), getString(R.string.title_section_favorite));
        adapter.addFrag(AppsFragment.newInstance(), getString(R.string.title_section_apps));
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabanim_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.action_settings)
                    .setItems(R.array.languages, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped row and indexes LANGUAGES directly,
                            // so R.array.languages must list its entries in the same order and
                            // have no more than three. commit writes synchronously, so the value
                            // is stored before recreate builds the new activity that reads it.
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                    .putString("lang", LANGUAGES[which]).commit();
                            // The adapters read "lang" when they are made, so the lists rebind.
                            recreate();
                        }
                    })
                    .show();
            // Consuming the item here keeps the superclass from handling the settings item as
            // well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClickListWeaving(long iD, String nameW) {
        openBraid(iD, nameW);
    }

    /**
     * A favorite opens the same lesson screen as a braid, with the same extras.
     */
    @Override
    public void onItemClickListFavorite(long _id, String title) {
        openBraid(_id, title);
    }

    @Override
    public void onItemClickListTips(long id, String name_braid) {
        // Uses the same extra keys as openBraid, so both screens read "braid_id" and "braid_name".
        startActivity(new Intent(this, ViewTipsActivity.class)
                .putExtra("braid_id", id).putExtra("braid_name", name_braid));
    }

    private void openBraid(long id, String name) {
        startActivity(new Intent(this, ViewBraidActivity.class)
                .putExtra("braid_id", id).putExtra("braid_name", name));
    }
}
