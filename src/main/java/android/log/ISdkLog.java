/*
 * Pluggable sink that LogWriter forwards each accepted level and message to.
 */
package android.log;

public interface ISdkLog {
    /** do logs.
     */
    void log(LogLevel levelParam, String logParam);
}
