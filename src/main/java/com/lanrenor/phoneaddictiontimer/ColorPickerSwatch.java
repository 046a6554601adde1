/*
 * Draws one colour as an oval background and acts as its own click listener, so every tap forwards
 * that fixed colour to the listener given at construction.
 */
package com.lanrenor.phoneaddictiontimer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * One colour of ColorPickerDialog: a round swatch, ringed when it is the selected colour, that
 * hands its colour to the listener when tapped.
 */
public class ColorPickerSwatch extends View implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int mColor;
    private final OnColorSelectedListener mListener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mListener = listener;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        if (checked) {
            // The ring is 4dp wide, truncated to whole pixels: 12 px at density 3.
            circle.setStroke((int) (4 * getResources().getDisplayMetrics().density), Color.BLACK);
        }
        setBackgroundDrawable(circle);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mListener.onColorSelected(mColor);
    }
}
