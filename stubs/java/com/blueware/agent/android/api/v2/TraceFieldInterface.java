// Stand-in for the APM agent's trace marker interface (the agent is not available); classes that
// the agent would trace implement it, and it asks nothing of them.
package com.blueware.agent.android.api.v2;

public interface TraceFieldInterface {
}
