/* Stand-in for AndroidX core's WindowInsetsCompat under another name. */
package viewcompat;

public class InsetsSnapshot {
    public final InsetsImpl impl;

    public InsetsSnapshot(InsetsImpl impl) {
        this.impl = impl;
    }
}
