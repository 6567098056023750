/*
 * Shows a dialog whose seek bar sets the font size of the fragment that opened it, and keeps the
 * last chosen size in private preferences. onCreateDialog reads the stored size (16 if none) into
 * textSize and positions the bar. Each bar move pushes the new size straight to the target
 * fragment, which must be a ViewTipsFragment, and updates textSize. onDestroy writes textSize
 * back, and it relies on onCreateDialog having set mSettings first.
 */
package com.lorreza.weavingbraids;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

@SuppressWarnings("DeprecatedIsStillUsed")
public class ChangeTextSizeTipsFragment extends DialogFragment {
    private SharedPreferences mSettings;
    public static final String MY_SETTINGS = "my_settings";
    public static final String MY_SETTINGS_DEF_TEXT_SIZE = "main_sort";

    /**
     * Smallest size the bar can give; bar progress is an offset added to this value.
     */
    private int minTextSize = 10;
    private int textSize;

    /**
     * Passes resultCode and the target request code to the target fragment with no data Intent;
     * without a target it returns quietly.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                resultCode, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().
                inflate(R.layout.change_text_size_fragment, null);
        mSettings = getActivity().getSharedPreferences(MY_SETTINGS, Context.MODE_PRIVATE);
        textSize = mSettings.getInt(MY_SETTINGS_DEF_TEXT_SIZE, 16);

        SeekBar seekBar = view.findViewById(R.id.seekBar);
        // With a maximum of 20 the bar spans sizes 10 to 30.
        seekBar.setMax(20);
        // For example, the default size 16 becomes progress 16 - 10 = 6.
        seekBar.setProgress(textSize - minTextSize);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // применяем новый размер шрифта к целевому фрагменту
                ((ViewTipsFragment) getTargetFragment()).setFontSize(minTextSize + progress);
                // Kept so that onDestroy can store the last size; the dialog has no buttons, so
                // closing it in any way saves the value.
                textSize = minTextSize + progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(getString(R.string.title_text_size_change))
                .create();
    }

    public static ChangeTextSizeTipsFragment newInstance(WebView webView) {
        ChangeTextSizeTipsFragment fragment = new ChangeTextSizeTipsFragment();

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commit writes synchronously, so the size is stored before the fragment is gone.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(MY_SETTINGS_DEF_TEXT_SIZE, textSize);
        editor.commit();
    }
}
