/* Stand-in for AndroidX core's ViewCompat.performReceiveContent under another name. */
package viewcompat;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public class ViewContent {
    /** What the view did not consume, or null. */
    public static Object receiveContent(View view, Object payload) {
        return ViewCompat.performReceiveContent(view, (ContentInfoCompat) payload);
    }
}
