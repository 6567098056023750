/*
 * Shows one braid tip on its own screen. It applies the language preference to the app resources,
 * then builds the toolbar with a back arrow and the braid name as title. It then places a
 * ViewTipsFragment for the intent's braid id into the container. The AdsControler is created once
 * in onCreate and is then told of resume, pause and destroy, with the ads-disabled flag from
 * PreferencesHelper passed on init and on each resume.
 */
package com.lorreza.weavingbraids;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import java.util.Locale;

public class ViewTipsActivity extends AppCompatActivity {
    private boolean isFavorite;
    private Locale locale;
    private ViewPager viewPager;
    private long mBraidId;
    private String mBraidName;
    private String lang;
    private SharedPreferences preferences;
    private AdsControler mAdsControler;


    @Override
    protected void onResume() {
        super.onResume();
        // The ads-disabled flag is read again on every resume instead of being kept from onCreate.
        if(mAdsControler != null)
            mAdsControler.onResume(PreferencesHelper.isAdsDisabled());
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        if(mAdsControler != null)
            mAdsControler.onDestroy(isFinishing());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When "lang" is "default", the device locale's language is used. The locale
        // must be set before setContentView so the layout's strings resolve in that language.
        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("lang", "default");
        if (lang.equals("default"))
            lang = getResources().getConfiguration().locale.getLanguage();
        //если установлена локаль из настроек меняем надпись
        Locale locale = new Locale(lang);
        // Locale.setDefault changes the default for the whole process, so other locale-dependent
        // formatting follows this language too.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Log.i("Lang change", "Locale=" + locale);
        getBaseContext().getResources().updateConfiguration(config,
                null);

        setContentView(R.layout.view_tips_fragment_layout);
        // Runs before isAdsDisabled is first read just below.
        PreferencesHelper.loadSettings(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (mAdsControler == null){
            mAdsControler =  new AdsControler(this);
            mAdsControler.init(PreferencesHelper.isAdsDisabled());
        }

        // A missing "braid_id" extra yields 0. A missing "braid_name" yields null, which then
        // becomes the toolbar title.
        mBraidId = getIntent().getLongExtra("braid_id", 0);
        mBraidName = getIntent().getStringExtra("braid_name");
        //кнопка НАЗАД
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(mBraidName);

        // replace leaves only this fragment in the container. Each run of onCreate, including
        // after recreation, commits a fresh fragment for mBraidId.
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, ViewTipsFragment.newInstance(mBraidId)).commit();
    }



    @Override
    public void onPause() {
        super.onPause();
        if(mAdsControler != null)
            mAdsControler.onPause();
    }
}
