/*
 * Shows a dialog with a seek bar that sets the text size of a BraidStepFragment. Progress 0 to 20
 * maps to sizes 10 to 30, and each move pushes the size straight to the target fragment. The last
 * size is stored under MY_SETTINGS_DEF_TEXT_SIZE in onDestroy, and BraidStepFragment reads it when
 * it builds its page. The target fragment must be set to a BraidStepFragment before the bar moves.
 */
package com.lorreza.weavingbraids;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;

public class ChangeTextSizeFragment extends DialogFragment {

    public static final String MY_SETTINGS = "my_settings";
    /**
     * BraidStepFragment reads this key with the same default of 16.
     */
    public static final String MY_SETTINGS_DEF_TEXT_SIZE = "main_sort";

    private int textSize;

    private int minTextSize = 10;
    private SharedPreferences mSettings;

    private void sendResult(int resultCode) {
        // Returns quietly when no target fragment is set; otherwise it sends resultCode with no
        // data.
        if (getTargetFragment() == null) {
            return;
        }

        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final View v = getActivity().getLayoutInflater().inflate(R.layout.change_text_size_fragment, null);

        mSettings = getActivity().getSharedPreferences(MY_SETTINGS, Context.MODE_PRIVATE);
        textSize = mSettings.getInt(MY_SETTINGS_DEF_TEXT_SIZE, 16);

        final SeekBar sb = v.findViewById(R.id.seekBar);
        sb.setMax(20);
        // A saved size of 16 gives progress 6. SeekBar clamps progress to 0 through 20, so a saved
        // 8 shows as 0, which is size 10.
        sb.setProgress(textSize - minTextSize);
        sb.setKeyProgressIncrement(1);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((BraidStepFragment) getTargetFragment()).setFontSize(minTextSize + progress);
                // textSize tracks the bar so onDestroy saves the last value shown.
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
                .setView(v)
                .setTitle(getString(R.string.title_text_size_change))
                .create();
    }

    public static ChangeTextSizeFragment newInstance() {
        ChangeTextSizeFragment fragment = new ChangeTextSizeFragment();
        return fragment;
    }

    public ChangeTextSizeFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Запоминаем данные
        SharedPreferences.Editor editor = mSettings.edit();
        // mSettings is assigned in onCreateDialog, which must therefore run before this. commit
        // writes synchronously, on the thread destroying the dialog.
        editor.putInt(MY_SETTINGS_DEF_TEXT_SIZE, textSize);
        editor.commit();
    }
}
