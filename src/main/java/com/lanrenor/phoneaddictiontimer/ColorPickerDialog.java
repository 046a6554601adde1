/*
 * Builds a dialog whose body is a grid of round colour swatches. initialize keeps the title,
 * colours, selected colour, column count and size in fields, and onCreateDialog reads them when
 * the dialog is made. A tap on any swatch passes its colour to whichever listener is held at that
 * moment, then dismisses the dialog.
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.GridLayout;

/**
 * Shows colours as swatches in a grid. Callers show it first, then call initialize and
 * setOnColorSelectedListener: the content is built when the fragment transaction runs.
 */
public class ColorPickerDialog extends DialogFragment {

    private int mTitleResId;
    private int[] mColors;
    private int mSelectedColor;
    private int mColumns;
    private int mSize;
    private ColorPickerSwatch.OnColorSelectedListener mListener;

    /**
     * columns swatches a row; size is a swatch's side in steps of 12dp.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        mTitleResId = titleResId;
        mColors = colors;
        mSelectedColor = selectedColor;
        mColumns = columns;
        mSize = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        // The margin is 4dp in pixels, truncated: at density 2 it is 8 px, and the grid's padding
        // of four margins is 32 px.
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(mColumns);
        grid.setPadding(4 * margin, 4 * margin, 4 * margin, 4 * margin);
        for (int color : mColors) {
            // A swatch is ringed when its colour exactly equals mSelectedColor, so a colour
            // repeated in mColors rings every copy.
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), color, color == mSelectedColor,
                    new ColorPickerSwatch.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            // mListener is read when the swatch is tapped, not when it is built,
                            // so a listener set after the dialog is shown still gets the colour.
                            mListener.onColorSelected(color);
                            dismiss();
                        }
                    });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each square side is mSize steps of 12dp: size 4 at density 2 gives 4 × 12 × 2 = 96
            // px.
            params.width = params.height = (int) (mSize * 12 * density);
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(mTitleResId).setView(grid).create();
    }
}
