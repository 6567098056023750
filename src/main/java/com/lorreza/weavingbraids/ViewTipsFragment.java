/*
 * Shows the text of one tip in a WebView. newInstance puts the tip id into the arguments, and
 * onCreate reads it back. onCreateView loads that row from list_tips, takes the Russian or English
 * description, and wraps it in an HTML page that links the asset stylesheet. The starting font
 * size is the "main_sort" integer from "my_settings", or 16 when absent. The menu opens a
 * text-size dialog with this fragment as its target, and setFontSize and setDefFontSize let that
 * dialog change the size or restore the stored one.
 */
package com.lorreza.weavingbraids;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

public class ViewTipsFragment extends Fragment{
    private Long mId;
    private static final String ARG_ID = "id";
    private String lang;
    private SharedPreferences mSettings;
    private WebView mWebView;
    private Bundle savedState;
    public ViewTipsFragment(){}

    public static ViewTipsFragment newInstance(long id) {
        ViewTipsFragment fragment = new ViewTipsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The value goes straight in as the WebView default font size. Before onCreateView has run
     * there is no WebView, and the call does nothing.
     */
    public void setFontSize(int progress){
        if (mWebView != null){
            mWebView.getSettings().setDefaultFontSize(progress);
        }

    }

    /**
     * mSettings is assigned in the same onCreateView call as mWebView, so a non-null mWebView
     * means mSettings is set too. The size is only written when it differs from the current one.
     */
    public void setDefFontSize(){
        if (mWebView != null){
            int size = mSettings.getInt("main_sort", 16);
            if (mWebView.getSettings().getDefaultFontSize() != size)
                mWebView.getSettings().setDefaultFontSize(size);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mId = getArguments().getLong(ARG_ID);
        // Only the exact stored value "ru" selects the Russian description below. "default" and
        // every other value select description_en.
        lang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lang", "default");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_braid_step, container, false);

        // executeAsBlocking runs the query on the calling thread, so the row is read before the
        // view is returned.
        Cursor cursor = StorIOSQLiteProvider.get(getContext()).get().cursor()
                .withQuery(RawQuery.builder().query("SELECT description, description_en FROM list_tips WHERE _id = " + mId).build())
                .prepare()
                .executeAsBlocking();
        // The getString calls below read the first row and assume that a row with this _id exists.
        cursor.moveToFirst();

        mWebView = view.findViewById(R.id.web_view);

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAppCacheEnabled(false);

        mSettings = getActivity().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        int size = mSettings.getInt("main_sort", 16);
        mWebView.getSettings().setDefaultFontSize(size);
        // Example: with lang "ru" the body is the description column followed by a paragraph of
        // line breaks that leaves space under the text.
        String webViewContent = "<html><head><link href='file:///android_asset/style.css' type='text/css' rel='stylesheet'/></head><body>" +
                (lang.contentEquals("ru") ? cursor.getString(cursor.getColumnIndex("description")) : cursor.getString(cursor.getColumnIndex("description_en"))) +
                "<p></br></br></p></body></html>";

        // The page is passed in as a UTF-8 text/html string with a base URL and no history URL.
        mWebView.loadDataWithBaseURL("x-data://base", webViewContent, "text/html", "utf-8", null);
        // The cursor can be closed here because its string has already been copied into
        // webViewContent.
        cursor.close();
        mWebView.clearCache(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_tips, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow behaves the same as the system back button.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if(id == R.id.action_change){

            FragmentManager manager = getActivity().getSupportFragmentManager();
            ChangeTextSizeTipsFragment myDialogFragment =
                    ChangeTextSizeTipsFragment.newInstance(mWebView);

            // Request code 1 and this fragment as target let the dialog reach back to it through
            // getTargetFragment.
            myDialogFragment.setTargetFragment(ViewTipsFragment.this, 1);
            myDialogFragment.show(manager, "filtr");

            return true;
        } else return super.onOptionsItemSelected(item);

    }
}
