/* Stand-in for a library's input-content wrapper under another name: f holds the ContentInfoImpl. */
package androidx.fragment.app;

public class t_2 {
    public Object f;

    public t_2(Object f) {
        this.f = f;
    }
}
