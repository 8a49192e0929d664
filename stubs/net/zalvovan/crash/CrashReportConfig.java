/** Stand-in for the crash reporting SDK's configuration: keeps its two flags. */
package net.zalvovan.crash;

public class CrashReportConfig {
    public boolean ndkSupport;
    public boolean logcatLogReporting;

    public void setNdkSupport(boolean enabled) {
        ndkSupport = enabled;
    }

    public void setLogcatLogReporting(boolean enabled) {
        logcatLogReporting = enabled;
    }
}
