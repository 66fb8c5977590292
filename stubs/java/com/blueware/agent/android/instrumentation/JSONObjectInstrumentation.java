// Stand-in for the APM agent's JSONObject instrumentation (the agent is not available).
package com.blueware.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
