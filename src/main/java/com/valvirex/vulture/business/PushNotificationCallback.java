/*
 * Single-method callback that receives the push registration token after a successful register.
 */
package com.valvirex.vulture.business;

interface PushNotificationCallback {
    public void registerSuccess(String token);
}
