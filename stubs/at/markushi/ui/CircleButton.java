/*
 * Stand-in for at.markushi.ui.CircleButton, whose library no registry here serves: an ImageView
 * that setColor(int) turns into a filled circle of that colour, a darker shade while pressed, with
 * its image drawn on top. It holds only what the app calls.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        StateListDrawable circle = new StateListDrawable();
        circle.addState(new int[]{android.R.attr.state_pressed}, oval(Color.HSVToColor(hsv)));
        circle.addState(new int[]{}, oval(color));
        // This stub makes the circle the view's background, where tests read it; the library
        // paints it in onDraw instead.
        setBackgroundDrawable(circle);
    }

    private static ShapeDrawable oval(int color) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(color);
        return oval;
    }
}
