package com.valvirex.vulture.business;

import java.util.HashSet;

class CachedKeyEventResetTask implements Runnable {
    final BusinessModuleProcessor processor;

    CachedKeyEventResetTask(BusinessModuleProcessor businessModuleProcessor) {
        this.processor = businessModuleProcessor;
    }

    public void run() {
        this.processor.sendMessage(4043, this.processor.cachedKeyEvent);
        // The set is replaced rather than cleared, so the set already handed to sendMessage stays
        // unchanged.
        this.processor.cachedKeyEvent = new HashSet();
    }
}
