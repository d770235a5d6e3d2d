/*
 * Keeps an ordered list of slices and paints them as arcs of one stroked ring. Adding or clearing
 * slices only changes the list and asks for a redraw. onDraw then sums the values, sizes the ring
 * to the view and walks the list again, laying the arcs end to end. The paint and the rectangle
 * are reused by every draw.
 */
package my.evvoria.app.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import chart.PieSlice;

/**
 * A ring of slices drawn clockwise from the top, each sweeping its share of the slices' total.
 * Nothing is drawn while the total is 0.
 */
public class PieGraph extends View {
    /**
     * Drawn in insertion order. The list is changed and drawn on the UI thread, since invalidate
     * must be called there.
     */
    private final List<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke style makes each arc a band of the ring rather than a filled wedge.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void clearSlices() {
        slices.clear();
        invalidate();
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        if (total <= 0) {
            return;
        }
        // The ring is a square centred in the view, its stroke an eighth of the side.
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 8;
        paint.setStrokeWidth(stroke);
        // Shrinking by one stroke keeps the band inside the square, because the stroke straddles
        // the arc's path. A 400×300 view gives side 300, stroke 37.5 and a 262.5 square offset by
        // 68.75 and 18.75.
        bounds.set(0, 0, side - stroke, side - stroke);
        bounds.offset((getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);

        // Canvas angles run clockwise from three o'clock, so -90 is the top. Values 1 and 3 sweep
        // 90 and 270 degrees.
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = 360 * slice.getValue() / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, false, paint);
            start += sweep;
        }
    }
}
