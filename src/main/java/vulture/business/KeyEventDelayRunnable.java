package vulture.business;

import com.valvirex.shared.Msg;

import java.util.HashSet;

/**
 * Tells the screens (4043) which devices' key events changed since the last run, then forgets
 * them.
 */
class KeyEventDelayRunnable implements Runnable {

    final BusinessModuleProcessor processor;

    KeyEventDelayRunnable(BusinessModuleProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        HashSet<Long> devices;
        synchronized (processor.cachedKeyEvent) {
            devices = new HashSet<Long>(processor.cachedKeyEvent);
            processor.cachedKeyEvent.clear();
        }
        if (!devices.isEmpty()) {
            processor.sendMessage(Msg.Business.BS_NEW_KEY_EVENT, devices);
        }
    }
}
