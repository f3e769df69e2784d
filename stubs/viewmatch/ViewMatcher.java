/* Stand-in for a view-matching callback type (outside code under another name). */
package viewmatch;

import android.view.View;

public interface ViewMatcher {
    boolean matchesAnyClass(View view);
}
