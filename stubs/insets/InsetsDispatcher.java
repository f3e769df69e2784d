/* Stand-in for a library's insets dispatcher under another name: its listeners and the last insets. */
package insets;

import java.util.ArrayList;

import geometry.InsetValues;

public class InsetsDispatcher {
    public final ArrayList<Object> listeners = new ArrayList<>();
    public InsetValues insets;
    public InsetValues stableInsets;
}
