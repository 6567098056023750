/*
 * Shows the step-by-step instructions for one braid, identified by the braid_id and braid_name
 * intent extras. onCreate first applies the language from preferences to the resources, then sets
 * up ads, the toolbar and a tabbed ViewPager holding one BraidStepFragment per instruction row of
 * the braid. The options menu adds the braid to or removes it from the favorites provider,
 * matching it by name in the column of the chosen language. The menu also opens a text-size dialog
 * aimed at the visible step fragment. The ads controller follows the activity lifecycle through
 * onResume, onPause and onDestroy.
 */
package com.lorreza.weavingbraids;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewBraidActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private SharedPreferences preferences;
    private long mBraidId;
    private String mBraidName;
    private Locale locale;
    private String lang;
    private boolean isFavorite;
    private AdsControler mAdsControler;

    @Override
    protected void onResume() {
        super.onResume();
        // The disabled flag is read again on every resume rather than cached from onCreate.
        if (mAdsControler != null) {
            mAdsControler.onResume(PreferencesHelper.isAdsDisabled());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdsControler != null) {
            // isFinishing tells the controller whether the activity is going away for good or only
            // being destroyed for a configuration change.
            mAdsControler.onDestroy(isFinishing());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        lang = preferences.getString("lang", "default");
        // With no saved choice, the device locale's language is used.
        if (lang.equals("default")) {
            lang = getResources().getConfiguration().locale.getLanguage();
        }
        // The resolved language becomes the JVM default locale and is pushed into the base
        // context's resources. Both steps come before setContentView, so the inflated layout and
        // getString calls use it; for example, a stored "default" on a device set to German gives
        // locale "de".
        locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration conf = new Configuration();
        conf.locale = locale;
        Log.i("Lang change", "Locale=" + locale);
        getBaseContext().getResources().updateConfiguration(conf, null);

        setContentView(R.layout.activity_view_braid);


        // Settings are loaded before the first isAdsDisabled call, and the controller is built
        // only once per activity instance.
        PreferencesHelper.loadSettings(this);
        if (mAdsControler == null) {
            mAdsControler = new AdsControler(this);
            mAdsControler.init(PreferencesHelper.isAdsDisabled());
        }

        // A missing braid_id gives 0, and setupViewPager then queries instruction rows with
        // id_braid = 0.
        mBraidId = getIntent().getLongExtra("braid_id", 0);
        mBraidName = getIntent().getStringExtra("braid_name");

        // lang goes back to the raw stored value here, so the favorite code below sees "default"
        // rather than the device language; only an explicit "ru" selects the name_braid column
        // there.
        lang = preferences.getString("lang", "default");

        // Header layout
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The braid name from the intent serves as the title and also as the key for all favorite
        // lookups.
        getSupportActionBar().setTitle(mBraidName);

        viewPager = findViewById(R.id.tabanim_viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The pager is moved to the selected tab explicitly before the step fragment at that
        // position is looked up.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
             @Override
             public void onTabSelected(TabLayout.Tab tab) {
                 viewPager.setCurrentItem(tab.getPosition());
                 ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                 // Resets the font size of the step fragment at the newly selected position. After a
                 // recreation the pager shows restored fragments, which instantiateItem returns.
                 BraidStepFragment f = (BraidStepFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                 f.setDefFontSize();
             }
             @Override
             public void onTabUnselected(TabLayout.Tab tab) {}
             @Override
             public void onTabReselected(TabLayout.Tab tab) {}
         });

    } //oncreate

    /// Add Fragments to Tabs: one fragment per instruction step
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // mBraidId is a long, so concatenating it yields plain digits. Rows are used in the order
        // the query returns, each becoming one tab titled with the section label plus its npp
        // number; for example, npp 3 gives the label followed by " 3".
        Cursor mCursor = StorIOSQLiteProvider.get(this).get()
                .cursor()
                .withQuery(RawQuery.builder()
                        .query("SELECT _id, npp FROM instruction WHERE id_braid = " + mBraidId)
                        .build())
                .prepare().executeAsBlocking();

        while (mCursor.moveToNext()) {
            adapter.addFrag(BraidStepFragment.newInstance(mCursor.getLong(mCursor
                            .getColumnIndex("_id"))),
                    getString(R.string.title_section_view) + " " + mCursor.getInt(mCursor.getColumnIndex("npp")));
        }//while
        // The adapter is set only after every fragment has been added, so getCount is already
        // final when the pager first asks for it.
        mCursor.close();
        viewPager.setAdapter(adapter);
    }// setupViewPager

    /**
     * Backed by two parallel lists; addFrag appends to both, so one position indexes a fragment
     * and its tab title alike. FragmentPagerAdapter keeps the fragments it creates in the
     * FragmentManager, so getItem is only asked for positions not already held there.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    // Sets the favorite icon depending on whether the braid is already among favorites
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_braid, menu);
        Cursor cursor;
        if (!lang.contentEquals("ru")) {
            cursor = getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, new String[]{"_id"},
                    "name_braid_en = ?", new String[]{mBraidName}, null);
        } else {
            cursor = getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, new String[]{"_id"},
                    "name_braid = ?", new String[]{mBraidName}, null);
        }
        // menu.getItem(0) assumes the favorite action is the first item of menu_view_braid. One or
        // more matching favorite rows count as favorite.
        if (cursor.getCount() > 0) {
            menu.getItem(0).setIcon(R.mipmap.favorite_star);
            isFavorite = true;
        } else {
            menu.getItem(0).setIcon(R.mipmap.favorite_star_outline);
            isFavorite = false;
        }
        cursor.close();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_favorite) {
            // isFavorite, set when the menu was built, decides between delete and insert. The
            // delete removes every favorite row whose name, in the current language column, equals
            // the title.
            if (isFavorite) {
                if (!lang.contentEquals("ru")) {
                    getContentResolver().delete(FavoriteImageProvider.FAVORITE_CONTENT_URI,
                            "name_braid_en = ?", new String[]{mBraidName});
                } else {
                    getContentResolver().delete(FavoriteImageProvider.FAVORITE_CONTENT_URI,
                            "name_braid = ?", new String[]{mBraidName});
                }
                item.setIcon(R.mipmap.favorite_star_outline);
                isFavorite = false;
            } else {
                Cursor c;
                if (!lang.contentEquals("ru")) {
                    c = StorIOSQLiteProvider.get(this).get()
                                    .cursor()
                                    .withQuery(RawQuery.builder()
                                            .query("SELECT _id, name_braid, name_braid_en, foto FROM list_braid WHERE name_braid_en = ?")
                                            .args(mBraidName)
                                            .build())
                                    .prepare()
                                    .executeAsBlocking();
                } else {
                    c = StorIOSQLiteProvider.get(this).get()
                                    .cursor()
                                    .withQuery(RawQuery.builder()
                                            .query("SELECT _id, name_braid, name_braid_en, foto FROM list_braid WHERE name_braid = ?")
                                            .args(mBraidName)
                                            .build())
                                    .prepare()
                                    .executeAsBlocking();
                }
                // The braid must exist in list_braid under this name; with no matching row,
                // moveToFirst returns false and reading the columns throws.
                c.moveToFirst();
                ContentValues contentValues = new ContentValues();
                contentValues.put("name_braid", c.getString(c.getColumnIndex("name_braid")));
                contentValues.put("name_braid_en", c.getString(c.getColumnIndex("name_braid_en")));
                contentValues.put("foto", c.getString(c.getColumnIndex("foto")));
                contentValues.put("dbtable", "instruction");
                c.close();
                getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI, contentValues);
                item.setIcon(R.mipmap.favorite_star);
                isFavorite = true;
            }
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_change) {
            FragmentManager fm = getSupportFragmentManager();
            ChangeTextSizeFragment changeTextSizeFragment = ChangeTextSizeFragment.newInstance();
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            // Same lookup as in the tab listener: instantiateItem returns the fragment already
            // shown at the current position.
            BraidStepFragment f = (BraidStepFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            // The dialog reports the new size to the shown step fragment through the target
            // fragment, using request code 1.
            changeTextSizeFragment.setTargetFragment(f, 1);
            changeTextSizeFragment.show(fm, "filtr");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdsControler != null) {
            mAdsControler.onPause();
        }
    }//onPause


} // Main class
