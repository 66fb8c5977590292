package com.valvirex.vulture.autotest;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import api.ServiceInterface;

final class AutoTestServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AutoTest.remoteService = ServiceInterface.Stub.asInterface(service);
        // Binding completes startup: start runs here with the context and TCP flag the receiver
        // stored.
        AutoTest.start(AutoTest.context, AutoTest.remoteService, AutoTest.enableTcp);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After this, a new startup broadcast must set the context again before binding.
        AutoTest.remoteService = null;
        AutoTest.context = null;
    }
}
