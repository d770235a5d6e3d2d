/*
 * Paints soft shadows as gradient fills in one color at three alpha levels chosen by setColor.
 * drawArc fills a pie wedge with a radial gradient, shading outside the arc or, for a negative
 * sweep, toward its rim. drawLinearShadow fills a rectangle with a vertical gradient. Both methods
 * change the caller's bounds and write into static arrays shared by all instances.
 */
package app.ui.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawer
{

    /**
     * Entries 1 and 2 are rewritten on every drawArc call; only the first and last stay fixed.
     */
    private static final float[] radialStops = new float[] {0f, 0f, 0.5f, 1f};

    private static final int[] radialColors = new int[4];

    private static final float[] linearStops = new float[] {0f, 0.5f, 1f};

    private static final int[] linearColors = new int[3];

    private final Path arcPath = new Path();

    private final Paint arcPaint;

    private final Paint rectPaint;

    private final Paint fillPaint = new Paint();

    private Paint clearPaint = new Paint();

    private int outerColor;

    private int innerColor;

    private int middleColor;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int color)
    {
        setColor(color);
        clearPaint.setColor(Color.TRANSPARENT);

        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        rectPaint = new Paint(arcPaint);
    }

    public void drawArc(Canvas canvas,
                        Matrix matrix,
                        RectF bounds,
                        int size,
                        float startAngle,
                        float sweepAngle)
    {
        // Interior mode darkens toward the rim, from clear to the outer alpha. Exterior mode puts
        // the darkest color at the arc edge and fades outward.
        final boolean drawInterior = sweepAngle < 0f;

        // Adjust colors order, depending on whether interior or exterior of arc has
        // to be drawn.
        if (drawInterior)
        {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = innerColor;
            radialColors[2] = middleColor;
            radialColors[3] = outerColor;
        } else
        {
            arcPath.rewind();
            arcPath.moveTo(bounds.centerX(), bounds.centerY());
            arcPath.arcTo(bounds, startAngle, sweepAngle);
            arcPath.close();

            // Grows the caller's bounds by size on every side, so the gradient reaches size pixels
            // past the arc.
            bounds.inset(-size, -size);

            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = outerColor;
            radialColors[2] = middleColor;
            radialColors[3] = innerColor;
        }

        final float radius = bounds.width() / 2f;
        if (radius <= 0f)
        {
            // Nothing to draw without a positive radius.
            return;
        }
        // With size 10 and width 100, the radius is 50, the ratio is 0.2 and the stops are [0,
        // 0.8, 0.9, 1]. The inner 80% of the radius stays clear and the last 10 pixels carry the
        // fade.
        final float radiusRatio = size / radius;
        final float ratioInverse = 1f - radiusRatio;
        radialStops[1] = ratioInverse;
        radialStops[2] = ratioInverse + (1f - ratioInverse) / 2f;

        final RadialGradient gradient =
                new RadialGradient(bounds.centerX(),
                                   bounds.centerY(),
                                   radius,
                                   radialColors,
                                   radialStops,
                                   Shader.TileMode.CLAMP);
        arcPaint.setShader(gradient);

        canvas.save();

        // Prepare canvas.
        canvas.concat(matrix);
        canvas.scale(1f, bounds.height() / bounds.width());

        if (!drawInterior)
        {
            // Excludes the arc wedge itself so that only the ring around it receives shadow.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, clearPaint);
        }

        canvas.drawArc(bounds, startAngle, sweepAngle, true, arcPaint);

        canvas.restore();
    }

    public void drawLinearShadow(Canvas canvas,
                                 Matrix matrix,
                                 RectF bounds,
                                 int size)
    {
        // Grow the rect upward by the shadow size.
        bounds.bottom += size;
        // With top 100, bottom 120 and size 8, bottom first becomes 128 and the offset then gives
        // top 92, bottom 120.
        bounds.offset(0f, -size);

        // Runs from fully clear at the top to the darkest alpha at the bottom edge.
        linearColors[0] = innerColor;
        linearColors[1] = middleColor;
        linearColors[2] = outerColor;

        rectPaint.setShader(new LinearGradient(bounds.left, bounds.top,
                                               bounds.left, bounds.bottom, linearColors,
                                               linearStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);

        canvas.drawRect(bounds, rectPaint);
        canvas.restore();
    }

    public Paint getFillPaint()
    {
        return fillPaint;
    }

    public void setColor(int color)
    {
        // Alpha 68 of 255 is about 27% opacity and 20 is about 8%. The fill paint gets the darkest
        // level.
        this.outerColor = ColorUtils.setAlphaComponent(color, 68);
        this.middleColor = ColorUtils.setAlphaComponent(color, 20);
        this.innerColor = ColorUtils.setAlphaComponent(color, 0);

        fillPaint.setColor(this.outerColor);
    }

}
