/* Stand-in for a privileged server's service stub under another name (not rebuilt). */
package shizukuservice;

public class ShizukuServiceStub {
    public static int defaultImplFlag;
}
