/*
 * Builds a MonitorDeviceListModel for one device on an AsyncTask. It queries the remote service
 * for the privacy flag, unread advice and key events on a worker thread, then stores the model and
 * hands it to the DataListener on the main thread. updateData decides whether a running load is
 * kept or replaced. Each remote call that fails is logged, and the matching field is left at the
 * model's default value.
 */
package com.valvirex.vulture.activity.main;

import android.log.L;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.valvirex.android.model.MonitorDeviceListModel;
import com.valvirex.android.rest.model.KeyNemoEvent;
import com.valvirex.android.rest.model.UserDevice;

import api.IServiceAIDL;

import java.util.List;

public class MonitorDeviceListDataBuilder {

    private IServiceAIDL remoteService;

    private MonitorDeviceListModel model;

    private DataListener presenter;

    private UserDevice userDevice;

    private MonitorDataTask loadTask;

    public MonitorDeviceListDataBuilder(IServiceAIDL remoteService, UserDevice userDevice) {
        this.remoteService = remoteService;
        this.userDevice = userDevice;
    }

    public void updateData(boolean showLoading) {
        L.i(">>updateData:" + showLoading);
        // Cases: with no task, or a task that is not running, a new one starts. If a task is
        // running and showLoading is false, the running task is kept. If a task is running and
        // showLoading is true, it is cancelled with interruption and replaced. A cancelled
        // AsyncTask does not reach onPostExecute, so only the newest task delivers a model.
        if (loadTask != null) {
            if (!showLoading && loadTask.getStatus() == AsyncTask.Status.RUNNING){
                return;
            }
            if (showLoading && loadTask.getStatus() == AsyncTask.Status.RUNNING){
                loadTask.cancel(true);
            }
        }
        loadTask = new MonitorDataTask();
        loadTask.execute(showLoading);
        L.i("<<updateData:" + showLoading);
    }


    /**
     * Returns false when the remote call throws, so a failure reads as "no unread advice".
     */
    private boolean hasUnreadAdvice(long deviceId) {
        boolean haveNettooleAdvice = false;
        try {
            haveNettooleAdvice = remoteService.hasUnreadNemoNettoolAdvice(deviceId);
        } catch (RemoteException e) {
            L.e("error call hasUnreadNemoNettoolAdvice", e);
        }
        return haveNettooleAdvice;
    }

    public DataListener getPresenter() {
        return presenter;
    }

    public void setPresenter(DataListener presenter) {
        this.presenter = presenter;
    }

    public MonitorDeviceListModel getModel() {
        return model;
    }

    private class MonitorDataTask extends AsyncTask<Boolean, Void, MonitorDeviceListModel> {



        @Override
        protected MonitorDeviceListModel doInBackground(Boolean... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(MonitorDeviceListModel data) {
            deliverModel(data);
        }



        /**
         * Runs on the worker thread. It returns null when no device was given. The three remote
         * queries are independent, so one failure does not stop the others.
         */
        protected MonitorDeviceListModel loadInBackground(Boolean... params) {
            MonitorDeviceListModel deviceListModel = null;
            if (userDevice != null) {
                deviceListModel = new MonitorDeviceListModel();
                deviceListModel.setUserDevice(userDevice);

                try {
                    boolean privacy = remoteService.isPrivacy(userDevice.getId());
                    deviceListModel.setPrivacy(privacy);
                } catch (RemoteException e) {
                    L.e("error fetch privacy", e);
                }

                boolean haveNettooleAdvice = hasUnreadAdvice(userDevice.getId());
                deviceListModel.setHaveNettooleAdvice(haveNettooleAdvice);

                try {
                    List<KeyNemoEvent> event = remoteService.getKeyNemoEvents(userDevice.getId());
                    deviceListModel.setEventList(event);
                } catch (RemoteException e) {
                    L.e("error fetch keynemoevent", e);
                }
            }
            return deviceListModel;
        }

        /**
         * Runs on the main thread. Without a listener the result is dropped and the cached model
         * is not updated. A null model is still stored and delivered when a listener is set.
         */
        protected void deliverModel(MonitorDeviceListModel deviceListModel) {
            if (presenter != null) {
                model = deviceListModel;
                presenter.onDataBuilt(deviceListModel);
            } else {
                L.i("MonitorDeviceListDataBuilder, onPostExecute data not changed");
            }
        }
    }

    /**
     * Receives each model on the main thread once it is built.
     */
    public interface DataListener {
        void onDataBuilt(MonitorDeviceListModel model);
    }
}
