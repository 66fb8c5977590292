/*
 * Fragment base that binds to the app's service through its host activity while attached, and
 * offers one non-cancelable progress dialog. onAttach binds; onDetach unregisters the messenger
 * and unbinds. ServiceFragmentConnection fills service and messenger and calls onServiceBound or
 * onServiceLost. Pause and resume go to StatService, and start and stop go to
 * ApplicationStateMonitor.
 */
package vulture.activity.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;
import android.os.RemoteException;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.background.ApplicationStateMonitor;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.tencent.stat.StatService;

import vulture.api.CallService;

@Instrumented
public abstract class ServiceFragment extends Fragment implements TraceFieldInterface {
    /**
     * Package-private so ServiceFragmentConnection can write it; null outside a live connection.
     */
    CallService service = null;
    Messenger messenger = null;

    public CallService getService() {
        return service;
    }

    private ServiceConnection serviceConnection = new ServiceFragmentConnection(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after super.onAttach, so getActivity returns the host used for binding.
        bindService();
    }

    @Override
    public void onDetach() {
        // Unbinds before super.onDetach, while getActivity still returns the host that did the
        // binding.
        unbindService();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
    }

    private ProgressDialog progressDialog;

    public void showProgress(CharSequence message) {
        showProgress("", message);
    }

    /**
     * Resolves the string resource, then delegates to the two-argument form, which a subclass may
     * override.
     */
    public void showProgress(int messageId) {
        showProgress("", getResources().getString(messageId));
    }

    /**
     * Dismisses any earlier dialog first, so at most one is shown. Neither back nor an outside tap
     * closes it.
     */
    public void showProgress(CharSequence title, CharSequence message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds through the host activity, so the binding belongs to that activity's context.
     */
    private void bindService() {
        getActivity().bindService(new Intent("intent.nemo.service.start").setPackage(getActivity().getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        if (service != null && messenger != null) {
            try {
                service.unregisterMessenger(messenger);
            } catch (RemoteException e) {
                // No need to do anything; service controller died before we
                // could unregister.
            }
            messenger = null;
        }
        getActivity().unbindService(serviceConnection);
    }

    /**
     * Called straight from the connection, with no gate on the fragment's lifecycle state.
     */
    protected void onServiceBound(CallService service) {

    }

    protected void onServiceLost() {
    }

    /**
     * Returning null skips both messenger registration and the later unregistering.
     */
    protected Messenger createMessenger() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
