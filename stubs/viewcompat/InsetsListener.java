/* Stand-in for AndroidX core's OnApplyWindowInsetsListener under another name. */
package viewcompat;

import android.view.View;

public interface InsetsListener {
    InsetsSnapshot applyWindowInsets(View view, InsetsSnapshot snapshot);
}
