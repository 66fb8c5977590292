package com.valvirex.vulture.business;

/**
 * When run, has the processor send message 4040 without a payload.
 */
class MessageSendTask implements Runnable {
    final BusinessModuleProcessor processor;

    MessageSendTask(BusinessModuleProcessor businessModuleProcessor) {
        this.processor = businessModuleProcessor;
    }

    public void run() {
        this.processor.sendMessage(4040, null);
    }
}
