// Stand-in for the APM agent's foreground/background monitor (the agent is not available): it
// counts the started screens, so the app is in the foreground while the count is above zero.
package com.blueware.agent.android.background;

public final class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private int startedCount;

    private ApplicationStateMonitor() {
    }

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted() {
        startedCount++;
    }

    public synchronized void activityStopped() {
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
