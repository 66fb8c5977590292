/*
 * Process-wide singleton that passes a push registration token on to one registered callback, if
 * one is set.
 */
package com.valvirex.vulture.business;

class PushNotificationKeeper {
    private PushNotificationKeeper() {

    }

    private static volatile PushNotificationKeeper instance;

    /**
     * Double-checked lazy creation; the volatile field makes other threads see only a fully built
     * instance.
     */
    public static PushNotificationKeeper getInstance() {
        if (null == instance) {
            synchronized (PushNotificationKeeper.class) {
                if (null == instance) {
                    instance = new PushNotificationKeeper();
                }
            }
        }
        return instance;
    }
    protected PushNotificationCallback callbacks;


    /**
     * Replaces any earlier callback, so only the latest one hears about later registrations.
     */
    public void registerCallback(PushNotificationCallback rCallbacks){
        this.callbacks = rCallbacks;
    }

    public void HandleRegisterSuccess(String registrationToken){
        // Without a callback the token is dropped, not queued.
        if(callbacks != null){
            callbacks.registerSuccess(registrationToken);
        }
    }


}
