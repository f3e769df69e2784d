/* Stand-in for AndroidX core's WindowInsetsCompat implementation under another name, over the platform WindowInsets (API 30). */
package viewcompat;

import android.graphics.Insets;
import android.view.WindowInsets;

import geometry.InsetValues;

public class InsetsImpl {
    private final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public InsetValues getInsets(int typeMask) {
        return values(insets.getInsets(typeMask));
    }

    public InsetValues getInsetsIgnoringVisibility(int typeMask) {
        return values(insets.getInsetsIgnoringVisibility(typeMask));
    }

    private static InsetValues values(Insets insets) {
        return new InsetValues(insets.left, insets.top, insets.right, insets.bottom);
    }
}
