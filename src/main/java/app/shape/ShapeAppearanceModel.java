/*
 * Describes the outline of a shape: a corner treatment and a corner size for each of the four
 * corners, plus a treatment for each of the four edges. Models come from the no-argument
 * constructor, from builder(), or from builderFromStyle and builderFromAttributes, which read
 * Material shapeAppearance styles and overlays into a Builder. The with and transform methods copy
 * this model into a Builder through toBuilder, change the sizes and build a new model, leaving
 * this one's fields unchanged. The Builder's treatment setters also pull any size a Material
 * rounded or cut treatment carries, by way of a temporary Material builder.
 */
package app.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;

/**
 * 形状的样式，包括：
 * <p/>
 * 4个角的样式(见：{@literal app.shape.CornerTreatment})
 * 4个角的大小(见：{@literal app.shape.CornerSize})
 * 4条边的样式(见：{@literal app.shape.EdgeTreatment})
 * <p/>
 * {@literal ShapeAppearanceModel}和{@literal ShapeAppearanceModel.Builder}的关系：
 * <p/>
 * 首先{@literal ShapeAppearanceModel}和{@literal ShapeAppearanceModel.Builder}里面的属性都一一对应，
 * {@literal Builder}就是为了方便封装{@literal ShapeAppearanceModel}用的，
 * 使用{@literal ShapeAppearanceModel.Builder}就可以连缀各种各样的代码了。
 */
public class ShapeAppearanceModel {
    /**
     * 相对大小为0.5的角大小
     */
    public static final CornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5F);

    //region 角的样式
    /**
     * 角的样式。
     */
    CornerTreatment cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft;
    //endregion

    //region 角的大小
    CornerSize topLeftCornerSize, topRightCornerSize, bottomRightCornerSize, bottomLeftCornerSize;
    //endregion

    //region 边的样式
    EdgeTreatment leftEdge, topEdge, rightEdge, bottomEdge;
    //endregion

    public ShapeAppearanceModel() {
        //默认角大小都为0
        this.cornerTopLeft = TreatmentFactory.createDefaultCornerTreatment();
        this.cornerTopRight = TreatmentFactory.createDefaultCornerTreatment();
        this.cornerBottomRight = TreatmentFactory.createDefaultCornerTreatment();
        this.cornerBottomLeft = TreatmentFactory.createDefaultCornerTreatment();
        // Sizes start as absolute 0, so every corner has zero size until one is set.
        this.topLeftCornerSize = new AbsoluteCornerSize(0);
        this.topRightCornerSize = new AbsoluteCornerSize(0);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0);
        this.leftEdge = TreatmentFactory.createDefaultEdgeTreatment();
        this.topEdge = TreatmentFactory.createDefaultEdgeTreatment();
        this.rightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        this.bottomEdge = TreatmentFactory.createDefaultEdgeTreatment();

    }

    /**
     * The new Builder holds the same defaults as the no-argument constructor, so builder().build()
     * matches new ShapeAppearanceModel() in every field's configuration.
     */
    public static Builder builder() {
        return new Builder();
    }

    //region builderFromStyle view各种样式

    public static Builder builderFromStyle(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
        // Any corner size the style leaves unset falls back to 0 px.
        return builderFromStyleWithCornerSize(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
    }

    private static Builder builderFromStyleWithCornerSize(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultCornerSize) {
        // Wraps the int pixel default as an absolute size, which is used where the style gives no
        // cornerSize.
        return builderFromStyleAndMapper(context, shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * shapeAppearanceResId is the base shape appearance style and shapeAppearanceOverlayResId is an
     * overlay on it; either may be 0.
     */
    private static Builder builderFromStyleAndMapper(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, CornerSize defaultCornerSize) {

        // With an overlay, the base style becomes the theme of a wrapper context and the overlay
        // becomes the style actually read. Attributes set in the overlay therefore win, and the
        // rest resolve through the base style. Without an overlay, the base style is read directly
        // from the caller's context.
        if (shapeAppearanceOverlayResId != 0) {
            context = new ContextThemeWrapper(context, shapeAppearanceResId);
            shapeAppearanceResId = shapeAppearanceOverlayResId;
        }

        TypedArray a = context.obtainStyledAttributes(shapeAppearanceResId, R.styleable.ShapeAppearance);
        try {
            int cornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
            // Each corner's family falls back to the shared cornerFamily. For example, a style
            // that sets cornerFamily and only cornerFamilyTopLeft gives the other three corners
            // the shared family.
            int cornerTopLeftFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerTopRightFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerBottomRightFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerBottomLeftFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            CornerSize cornerSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
            // Sizes fall back per corner to the shared cornerSize, which falls back to
            // defaultCornerSize. For example, cornerSize 8dp plus cornerSizeTopLeft 50% gives
            // top-left a relative 0.5, and the other three corners get 8dp converted to pixels.
            CornerSize cornerTopLeftSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize cornerTopRightSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize cornerBottomRightSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize cornerBottomLeftSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
            // Each corner's treatment is set before its size, so the size read from the style
            // replaces any size the treatment itself carries.
            return new Builder()
                    .setTopLeftCorner(cornerTopLeftFamily, cornerTopLeftSize)
                    .setTopRightCorner(cornerTopRightFamily, cornerTopRightSize)
                    .setBottomRightCorner(cornerBottomRightFamily, cornerBottomRightSize)
                    .setBottomLeftCorner(cornerBottomLeftFamily, cornerBottomLeftSize);
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading throws; it must
            // not be touched after this.
            a.recycle();
        }
    }

    public static Builder builderFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return builderFromAttributesWithCornerSize(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    public static Builder builderFromAttributesWithCornerSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultCornerSize) {
        return builderFromAttributesAndMapper(context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    public static Builder builderFromAttributesAndMapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, CornerSize defaultCornerSize) {
        // Only the two style references are read here. The XML attributes take precedence, then
        // defStyleAttr, then defStyleRes, and the corner values themselves are read later from the
        // referenced styles.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResourceId = a.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResourceId = a.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
        // Recycled as soon as the two ids are read, since nothing else is needed from this array.
        a.recycle();
        return builderFromStyleAndMapper(context, shapeAppearanceResourceId, shapeAppearanceOverlayResourceId, defaultCornerSize);
    }

    /**
     * 读取角的大小：尺寸值为绝对大小，分数值为相对大小，其他情况返回默认值
     */
    private static CornerSize readCornerSize(TypedArray a, int index, CornerSize defaultSize) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultSize;
        } else {
            int type = value.type;
            if (type == TypedValue.TYPE_DIMENSION) {
                // Converts a dimension to whole pixels for the current display. For example, 8dp
                // at density 2.0 gives 16 px, and any non-zero value gives at least 1 px.
                return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
            } else if (type == TypedValue.TYPE_FRACTION) {
                // getFraction(1, 1) returns the fraction itself, so 50% becomes
                // RelativeCornerSize(0.5), which is resolved against the bounds when the size is
                // asked for.
                return new RelativeCornerSize(value.getFraction(1.0F, 1.0F));
            } else {
                // Any other value type, such as a plain integer, is ignored in favour of the
                // default.
                return defaultSize;
            }
        }
    }
    //endregion

    //region getter方法们
    public EdgeTreatment getRightEdge() {
        // These getters return the stored treatment and size objects themselves.
        return rightEdge;
    }

    public CornerTreatment getBottomLeftCorner() {
        return cornerBottomLeft;
    }

    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public CornerTreatment getBottomRightCorner() {
        return cornerBottomRight;
    }

    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return cornerTopLeft;
    }

    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public CornerTreatment getTopRightCorner() {
        return cornerTopRight;
    }

    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }
    //endregion

    /**
     * 是否为四条边都是默认样式、四个角都是圆角且大小相同的圆角矩形
     */
    public boolean isRoundRect(RectF bounds) {
        // The exact class comparison accepts only plain EdgeTreatment instances, so a subclass on
        // any edge makes the result false.
        boolean isEdgeEqual = bottomEdge.getClass().equals(EdgeTreatment.class) && topEdge.getClass().equals(EdgeTreatment.class) && this.leftEdge.getClass().equals(EdgeTreatment.class) && rightEdge.getClass().equals(EdgeTreatment.class);
        // Sizes are compared after resolving against the given bounds with exact float equality.
        // Sizes of different kinds therefore count as equal whenever they resolve to the same
        // value for these bounds.
        float cornerSize = topLeftCornerSize.getCornerSize(bounds);
        boolean isCornerSizeEqual = topRightCornerSize.getCornerSize(bounds) == cornerSize && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize && bottomRightCornerSize.getCornerSize(bounds) == cornerSize;
        // instanceof also accepts subclasses of RoundedCornerTreatment, unlike the exact class
        // check used on the edges.
        boolean isRounded = (cornerTopRight instanceof RoundedCornerTreatment) && (cornerTopLeft instanceof RoundedCornerTreatment) && (cornerBottomRight instanceof RoundedCornerTreatment) && (cornerBottomLeft instanceof RoundedCornerTreatment);
        return isEdgeEqual && isCornerSizeEqual && isRounded;
    }

    /**
     * The new Builder shares this model's treatment and size objects. Later setter calls only
     * reassign the Builder's own fields.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }


    /**
     * 将四个角边角设置为相同的大小
     *
     * @param cornerSizePx 大小
     */
    public ShapeAppearanceModel withUniformCornerSize(float cornerSizePx) {
        // For example, withUniformCornerSize(12) returns a copy whose four corners are each
        // AbsoluteCornerSize(12), with the same treatments and edges as this model.
        return this.toBuilder().setAllCornerSizes(cornerSizePx).build();
    }

    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        // All four corners receive the same CornerSize instance in the returned copy.
        return this.toBuilder().setAllCornerSizeMappers(cornerSize).build();
    }

    public ShapeAppearanceModel transformCornerSizes(CornerSizeMapper transformer) {

        // The mapper is applied once to each of the four current sizes, and its results replace
        // them while treatments and edges carry over. For example, a mapper that always returns
        // HALF_CORNER_SIZE makes every corner relative 0.5.
        return this.toBuilder()
                .setTopLeftCornerSize(transformer.apply(this.getTopLeftCornerSize()))
                .setTopRightCornerSize(transformer.apply(this.getTopRightCornerSize()))
                .setBottomLeftCornerSize(transformer.apply(this.getBottomLeftCornerSize()))
                .setBottomRightCornerSize(transformer.apply(this.getBottomRightCornerSize()))
                .build();
    }

    /**
     * Called only from Builder.build. It copies references, so a later setter on the Builder does
     * not alter a model that is already built.
     */
    private ShapeAppearanceModel(Builder builder) {
        this.cornerTopLeft = builder.cornerTopLeft;
        this.cornerTopRight = builder.cornerTopRight;
        this.cornerBottomRight = builder.cornerBottomRight;
        this.cornerBottomLeft = builder.cornerBottomLeft;
        this.topLeftCornerSize = builder.topLeftCornerSize;
        this.topRightCornerSize = builder.topRightCornerSize;
        this.bottomRightCornerSize = builder.bottomRightCornerSize;
        this.bottomLeftCornerSize = builder.bottomLeftCornerSize;
        this.leftEdge = builder.leftEdge;
        this.topEdge = builder.topEdge;
        this.rightEdge = builder.rightEdge;
        this.bottomEdge = builder.bottomEdge;
    }

    /**
     * 把一个角的大小映射为另一个角的大小
     */
    public interface CornerSizeMapper {
        CornerSize apply(CornerSize cornerSize);
    }

    /**
     * 各种样式配置
     */
    public static final class Builder {
        //region 角的样式和大小，大小默认都是0
        private CornerTreatment cornerTopLeft;
        private CornerTreatment cornerTopRight;
        private CornerTreatment cornerBottomRight;
        private CornerTreatment cornerBottomLeft;
        private CornerSize topLeftCornerSize;
        private CornerSize topRightCornerSize;
        private CornerSize bottomRightCornerSize;
        private CornerSize bottomLeftCornerSize;
        //endregion

        //region 边的样式
        private EdgeTreatment leftEdge;
        private EdgeTreatment topEdge;
        private EdgeTreatment rightEdge;
        private EdgeTreatment bottomEdge;
        //endregion

        public Builder() {
            // Same defaults as the outer no-argument constructor, so the two should stay in step.
            this.cornerTopLeft = TreatmentFactory.createDefaultCornerTreatment();
            this.cornerTopRight = TreatmentFactory.createDefaultCornerTreatment();
            this.cornerBottomRight = TreatmentFactory.createDefaultCornerTreatment();
            this.cornerBottomLeft = TreatmentFactory.createDefaultCornerTreatment();
            this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.leftEdge = TreatmentFactory.createDefaultEdgeTreatment();
            this.topEdge = TreatmentFactory.createDefaultEdgeTreatment();
            this.rightEdge = TreatmentFactory.createDefaultEdgeTreatment();
            this.bottomEdge = TreatmentFactory.createDefaultEdgeTreatment();
        }

        /**
         * Used by toBuilder, and takes every field by reference from the source model.
         */
        public Builder(ShapeAppearanceModel source) {
            this.cornerTopLeft = source.cornerTopLeft;
            this.cornerTopRight = source.cornerTopRight;
            this.cornerBottomRight = source.cornerBottomRight;
            this.cornerBottomLeft = source.cornerBottomLeft;
            this.topLeftCornerSize = source.topLeftCornerSize;
            this.topRightCornerSize = source.topRightCornerSize;
            this.bottomRightCornerSize = source.bottomRightCornerSize;
            this.bottomLeftCornerSize = source.bottomLeftCornerSize;
            this.leftEdge = source.leftEdge;
            this.topEdge = source.topEdge;
            this.rightEdge = source.rightEdge;
            this.bottomEdge = source.bottomEdge;
        }

        /**
         * 角样式自带的大小，没有时返回-1
         */
        private static float sizeOf(CornerTreatment cornerTreatment) {
            // Only Material's rounded and cut treatments are queried for a carried size; any other
            // treatment type returns -1 without touching the Material builder.
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return carriedSize(cornerTreatment);
            } else {
                return cornerTreatment instanceof CutCornerTreatment ? carriedSize(cornerTreatment) : -1.0F;
            }
        }

        /**
         * Material keeps a treatment's own size package-private; its builder reads it and sets the
         * corner size only when it is not -1, so a corner preset to -1 hands the size back.
         */
        private static float carriedSize(CornerTreatment cornerTreatment) {
            // The size is read back through an empty RectF, which is enough because an absolute
            // size does not depend on bounds. A result of -1 means the treatment carried no size.
            return new com.google.android.material.shape.ShapeAppearanceModel.Builder().setTopLeftCornerSize(-1.0F)
                    .setTopLeftCorner(cornerTreatment).build().getTopLeftCornerSize().getCornerSize(new RectF());
        }

        /**
         * Wraps a pixel value as an absolute size, replacing whatever size, relative or absolute,
         * the corner had.
         */
        public Builder setTopLeftCornerSizeValue(float cornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize topLeftCorner) {
            this.topLeftCornerSize = topLeftCorner;
            return this;
        }

        public Builder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
            // The treatment is set before the size, so the explicit cornerSize always wins. For
            // example, a cut treatment carrying 4 px combined with a cornerSize of 10 px ends at
            // 10 px.
            return this.setTopRightCornerTreatment(TreatmentFactory.createCornerTreatment(cornerFamily)).setTopRightCornerSize(cornerSize);
        }

        public Builder setTopRightCornerTreatment(CornerTreatment topRightCorner) {
            this.cornerTopRight = topRightCorner;
            // A carried size, anything but -1, overwrites the current top-right size; otherwise
            // the existing size stays.
            float size = sizeOf(topRightCorner);
            if (size != -1.0F) {
                this.setTopRightCornerSizeValue(size);
            }
            return this;
        }

        public Builder setTopRightCornerSizeValue(float cornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize topRightCorner) {
            this.topRightCornerSize = topRightCorner;
            return this;
        }

        /**
         * Each call makes a new model from the current fields, so one Builder can produce several
         * models.
         */
        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        public Builder setAllCornerSizes(float cornerSize) {
            // Each corner gets its own AbsoluteCornerSize with the same pixel value.
            return this.setTopLeftCornerSizeValue(cornerSize).setTopRightCornerSizeValue(cornerSize).setBottomRightCornerSizeValue(cornerSize).setBottomLeftCornerSizeValue(cornerSize);
        }

        public Builder setAllCornerSizeMappers(CornerSize cornerSize) {
            // Unlike setAllCornerSizes, all four corners share the one CornerSize passed in.
            return this.setTopLeftCornerSize(cornerSize).setTopRightCornerSize(cornerSize).setBottomLeftCornerSize(cornerSize).setBottomRightCornerSize(cornerSize);
        }

        public Builder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
            // The treatment is set before the size, so the given cornerSize replaces any size the
            // treatment carries.
            return this.setBottomRightCornerTreatment(TreatmentFactory.createCornerTreatment(cornerFamily)).setBottomRightCornerSize(cornerSize);
        }

        public Builder setBottomRightCornerTreatment(CornerTreatment bottomRightCorner) {
            this.cornerBottomRight = bottomRightCorner;
            // A carried size, anything but -1, overwrites the current bottom-right size; otherwise
            // the existing size stays.
            float size = sizeOf(bottomRightCorner);
            if (size != -1.0F) {
                this.setBottomRightCornerSizeValue(size);
            }

            return this;
        }

        public Builder setBottomRightCornerSizeValue(float cornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSize bottomRightCorner) {
            this.bottomRightCornerSize = bottomRightCorner;
            return this;
        }

        public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
            // The treatment is set before the size, so the given cornerSize replaces any size the
            // treatment carries.
            return this.setBottomLeftCornerTreatment(TreatmentFactory.createCornerTreatment(cornerFamily)).setBottomLeftCornerSize(cornerSize);
        }

        public Builder setBottomLeftCornerTreatment(CornerTreatment bottomLeftCorner) {
            this.cornerBottomLeft = bottomLeftCorner;
            // A carried size, anything but -1, overwrites the current bottom-left size; otherwise
            // the existing size stays.
            float size = sizeOf(bottomLeftCorner);
            if (size != -1.0F) {
                this.setBottomLeftCornerSizeValue(size);
            }
            return this;
        }

        public Builder setBottomLeftCornerSizeValue(float cornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize bottomLeftCorner) {
            this.bottomLeftCornerSize = bottomLeftCorner;
            return this;
        }

        public Builder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
            // The treatment is set before the size, so the given cornerSize replaces any size the
            // treatment carries.
            return this.setTopLeftCornerTreatment(TreatmentFactory.createCornerTreatment(cornerFamily)).setTopLeftCornerSize(cornerSize);
        }

        public Builder setTopLeftCornerTreatment(CornerTreatment topLeftCorner) {
            this.cornerTopLeft = topLeftCorner;
            // A carried size, anything but -1, overwrites the current top-left size; otherwise the
            // existing size stays.
            float size = sizeOf(topLeftCorner);
            if (size != -1.0F) {
                this.setTopLeftCornerSizeValue(size);
            }
            return this;
        }


    }
}
