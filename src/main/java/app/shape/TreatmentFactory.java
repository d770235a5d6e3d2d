/*
 * Turns a corner family constant into a new corner treatment and supplies the default corner and
 * edge treatments; every call builds a fresh object and nothing is cached or shared.
 */
package app.shape;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

/**
 * Treatments for ShapeAppearanceModel; material's own factory for them is package-private.
 */
public abstract class TreatmentFactory {

    /**
     * An unknown family gets the default treatment.
     */
    static CornerTreatment createCornerTreatment(int cornerFamily) {
        // ROUNDED and CUT get their own treatment; any other int, including invalid values, falls
        // through to the default, which is also rounded.
        switch (cornerFamily) {
            case CornerFamily.ROUNDED:
                return new RoundedCornerTreatment();
            case CornerFamily.CUT:
                return new CutCornerTreatment();
            default:
                return createDefaultCornerTreatment();
        }
    }

    static CornerTreatment createDefaultCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    /**
     * The base EdgeTreatment class itself, not a subclass.
     */
    static EdgeTreatment createDefaultEdgeTreatment() {
        return new EdgeTreatment();
    }
}
