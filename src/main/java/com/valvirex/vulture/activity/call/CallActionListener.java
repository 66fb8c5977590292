package com.valvirex.vulture.activity.call;

import android.os.Bundle;

/**
 * The activity that hosts the call fragments: they hand it what the user chose, as an action code
 * with optional extras (0 reject, 1 answer, 2 cancel, 35 answer with voice only).
 */
public interface CallActionListener {

    void performAction(int action, Bundle args);
}
