/*
 * Base fragment that binds to the remote service through its host activity from attach until
 * detach. FragmentServiceConnection fills the service and messenger fields and calls
 * onServiceReady directly, without waiting for the fragment's creation. The class also offers
 * subclasses a single non-cancelable, indeterminate progress dialog. It reports pause and resume
 * to StatService against the host activity.
 */
package com.valvirex.vulture.activity.service;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;
import android.os.RemoteException;

import api.ServiceInterface;
import api.intent.IntentActions;

import com.tencent.stat.StatService;

/**
 * Base fragment that binds to the service while attached to its activity.
 */
public abstract class ServiceBindingFragment extends Fragment {

    private ProgressDialog progressDialog;

    ServiceInterface service = null;
    Messenger messenger = null;
    private ServiceConnection serviceConnection = new FragmentServiceConnection(this);

    public ServiceInterface getService() {
        return service;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Binding happens after super.onAttach, so getActivity() already returns the host, whose
        // context owns the binding.
        bindToService();
    }

    @Override
    public void onDetach() {
        // Unbinding must come before super.onDetach, because getActivity() returns null once the
        // fragment is detached.
        unbindFromService();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this.getActivity());
    }

    public void showProgress(final CharSequence message) {
        showProgress("", message);
    }

    /**
     * Resolves the string resource for the given id and shows it with an empty title.
     */
    public void showProgressRes(int messageId) {
        showProgress("", getResources().getString(messageId));
    }

    public void showProgress(final CharSequence title, final CharSequence message) {
        // Any dialog already shown is closed first, so at most one is visible. With cancellation
        // disabled, the back key cannot close it.
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnCancelListener(null);
        this.progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    public void dismissProgress() {
        // The field keeps its dialog after dismissal, and a later showProgress dismisses it again
        // before replacing it.
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
        }
    }

    private void bindToService() {
        final Intent serviceIntent = new Intent(IntentActions.Service.getNemoService(getActivity()));
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindFromService() {
        // The messenger is unregistered only if both objects exist, then the binding is always
        // released. The service field stays set until the system reports a disconnection.
        if (service != null && messenger != null) {
            try {
                service.unregisterMessenger(messenger);
            } catch (final RemoteException e) {}
            messenger = null;
        }
        getActivity().unbindService(serviceConnection);
    }

    /**
     * Override this to get callback when your fragment is bound to the remote
     * service.
     * 
     * @param aidlService
     *            The interface of the remotely bound service.
     */
    protected void onServiceReady(final ServiceInterface aidlService) {
    }

    /**
     * Override this to get callback when the connection to the service is lost.
     */
    protected void onServiceDisconnected() {
    }

    /**
     * Override this to supply a {@link Messenger} to register with the service.
     */
    protected Messenger createMessenger() {
        return null;
    }

}
