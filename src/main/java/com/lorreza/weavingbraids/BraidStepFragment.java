/*
 * Shows one braid instruction step as HTML in a WebView. The step id comes from the arguments set
 * by newInstance, and the language from the default preferences. onCreateView reads that step's
 * photo name and two text columns with a blocking StorIO query, picks the Russian text only for
 * "ru", and loads a page whose base URL points at the app's drawable resources. The font size
 * comes from ChangeTextSizeFragment's preferences. ChangeTextSizeFragment changes it live through
 * setFontSize, and setDefFontSize reapplies the saved value.
 */
package com.lorreza.weavingbraids;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

public class BraidStepFragment extends Fragment{

    /**
     * Opened in onCreateView straight after mWebView is set, so the mWebView null check in
     * setDefFontSize also guarantees this is set.
     */
    private SharedPreferences mSettings;

    private static final String ARG_ID = "id";
    private WebView mWebView;
    private String lang;
    private Bundle savedState;
    /**
     * Always taken from the arguments, so the fragment must be created through newInstance;
     * onCreate would fail without arguments.
     */
    private Long mId; //braid id

    public static BraidStepFragment newInstance(long id) {
        BraidStepFragment fragment = new BraidStepFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Changes only the live WebView. Saving the value is left to ChangeTextSizeFragment.
     */
    public void setFontSize(int size) {
        if (mWebView != null) {
            mWebView.getSettings().setDefaultFontSize(size);
        }
    }

    public void setDefFontSize() {
        if (mWebView != null) {

            // Reads the key that ChangeTextSizeFragment writes, defaulting to 16, and writes the
            // setting only when it differs from the current one.
            int landSize = mSettings.getInt(ChangeTextSizeFragment.MY_SETTINGS_DEF_TEXT_SIZE, 16);
            int def_size = mWebView.getSettings().getDefaultFontSize();

            if (def_size != landSize) {
                mWebView.getSettings().setDefaultFontSize(landSize);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getArguments().getLong(ARG_ID);

        SharedPreferences langmPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lang = langmPref.getString("lang", "default");
    }

    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_braid_step, container, false);

        RawQuery query = RawQuery.builder()
                .query("SELECT foto, text_instruction, text_instruction_en FROM instruction WHERE _id = " + mId).build();
        Cursor cursor = StorIOSQLiteProvider.get(getContext())
                .get()
                .cursor()
                .withQuery(query)
                .prepare()
                .executeAsBlocking();

        cursor.moveToFirst();

        mWebView = view.findViewById(R.id.web_view);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAppCacheEnabled(false);

        mSettings = getActivity().getSharedPreferences(ChangeTextSizeFragment.MY_SETTINGS, Context.MODE_PRIVATE);
        // Uses the same key and default of 16 as setDefFontSize, so a fresh view starts at the
        // saved size.
        mWebView.getSettings().setDefaultFontSize(mSettings.getInt(ChangeTextSizeFragment.MY_SETTINGS_DEF_TEXT_SIZE, 16));

        String text_step = "";
        // Any language other than "ru", including "default" and "en", shows the
        // text_instruction_en column.
        if ( !lang.contentEquals("ru") ) {
            text_step = cursor.getString(cursor.getColumnIndex("text_instruction_en"));
        } else {
            text_step = cursor.getString(cursor.getColumnIndex("text_instruction"));
        }
        String foto = "";
        if ( !cursor.getString(cursor.getColumnIndex("foto")).contentEquals("no_foto")){
            foto = "<img src='" + cursor.getString(cursor.getColumnIndex("foto")) + ".jpg' /> ";
        }


        if (isTablet(getActivity())) {
            // The tablet and phone pages are identical except for the img display rule:
            // inline-block here and block below. Both keep images at full width.
            mWebView.loadDataWithBaseURL("file:///android_res/drawable/", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head>\n" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                    "<!--<link type = \"text/css\" rel = \"stylesheet\" href = \"http://catalog.example/com.xtreme_.hairstylesstepbystep/lessons_hairstyles/style.css\">-->\n" +
                    "<style type=\"text/css\">\n" +
                    "\timg {\n" +
                    "\t\tdisplay: inline-block; \n" +
                    "\t\tmargin: auto;\n" +
                    "\t\tbox-shadow: 0 1px 10px rgba(0,0,0,0.5);\n" +
                    "\t\tpadding: 1px; width: 100%;\n" +
                    "\t\t\n" +
                    "\t\tbox-sizing: border-box;\n" +
                    "\t}\n" +
                    "\n" +
                    "\t.item {\n" +
                    "\t\tpadding: 4px 6px;\n" +
                    "\t\tdisplay: inline-block;\n" +
                    "\t\tmin-width:0;\n" +
                    "\t\tcolor:#ffffff;\n" +
                    "\t\tbackground:#03A9F4;\n" +
                    "\t\tbox-shadow: 0 1px 6px rgba(0,0,0,0.5);\n" +
                    "\t\tborder-radius: 2px;\n" +
                    "\t}\n" +
                    "</style>\n" +
                    "</head><body>" + foto + "<p align=justify>" + text_step + "<p></br></br></p>" + "</body></html>", "text/html", "utf-8", null);
        } else {
            mWebView.loadDataWithBaseURL("file:///android_res/drawable/", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head>\n" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                    "<!--<link type = \"text/css\" rel = \"stylesheet\" href = \"http://catalog.example/com.xtreme_.hairstylesstepbystep/lessons_hairstyles/style.css\">-->\n" +
                    "<style type=\"text/css\">\n" +
                    "\timg {\n" +
                    "\t\tdisplay: block; \n" +
                    "\t\tmargin: auto;\n" +
                    "\t\tbox-shadow: 0 1px 10px rgba(0,0,0,0.5);\n" +
                    "\t\tpadding: 1px; width: 100%;\n" +
                    "\t\t\n" +
                    "\t\tbox-sizing: border-box;\n" +
                    "\t}\n" +
                    "\n" +
                    "\t.item {\n" +
                    "\t\tpadding: 4px 6px;\n" +
                    "\t\tdisplay: inline-block;\n" +
                    "\t\tmin-width:0;\n" +
                    "\t\tcolor:#ffffff;\n" +
                    "\t\tbackground:#03A9F4;\n" +
                    "\t\tbox-shadow: 0 1px 6px rgba(0,0,0,0.5);\n" +
                    "\t\tborder-radius: 2px;\n" +
                    "\t}\n" +
                    "</style>\n" +
                    "</head><body>" + foto + "<p align=justify>" + text_step + "<p></br></br></p>" + "</body></html>", "text/html", "utf-8", null);
        }
        // The cursor is closed only after every column has been read. clearCache(true) also clears
        // disk-cached files.
        cursor.close();
        mWebView.clearCache(true);
        return view;
    }
}
