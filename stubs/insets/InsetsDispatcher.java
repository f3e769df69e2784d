/* Stand-in for a library's insets dispatcher under another name: its listeners and the last insets. */
package insets;

import java.util.ArrayList;

import androidx.core.graphics.Insets;

public class InsetsDispatcher {
    public final ArrayList<Object> listeners = new ArrayList<>();
    public Insets insets;
    public Insets stableInsets;
}
