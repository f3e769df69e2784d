/* Stand-in for a privileged server's service type under another name (not rebuilt). */
package shizukuservice;

public interface ShizukuService {
}
