/*
 * Runnable that PushModule posts with a delay on reconnectHandler to retry the connection through
 * tryConnect.
 */
package vulture.module.push;

class ReconnectTask implements Runnable {

    final PushModule pushModule ;

    ReconnectTask(PushModule pushModule) {
        this.pushModule = pushModule;
    }

    @Override
    public void run() {
        pushModule.tryConnect();
    }
}
