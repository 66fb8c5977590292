/*
 * Fetches the logged-in user from the remote service, then starts a device-list loader for that
 * user and waits for its callback. When the loader delivers a non-null list, the presenter keeps
 * it and passes the user's id to the page adapter. startLoading must run after construction,
 * because the loader and the user are only set up there.
 */
package com.valvirex.vulture.activity.main;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.valvirex.android.model.MonitorDeviceListModel;
import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.vulture.fragment.DeviceListLoader;

import api.IServiceAIDL;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MainDevicePresenter {

    private Logger LOG = Logger.getLogger(MainDevicePresenter.class.getSimpleName());

    private MainFragmentAdapter pageAdapter;

    private Context context;

    private UserProfile currentUser;
    private IServiceAIDL remoteService;
    private LocalConfigPreferences deviceCache;

    private DeviceListLoader loader;
    private DeviceListLoader backupLoader;
    private Handler handler = new Handler();
    private Handler secondHandler = new Handler();
    private ArrayList<MonitorDeviceListModel> devices = new ArrayList<>();
    private volatile boolean loaded = false;


    /**
     * Keeps the context, service and adapter. The preferences object is built from the application
     * context, so it does not hold on to a short-lived component context.
     */
    public MainDevicePresenter(Context context, IServiceAIDL service, MainFragmentAdapter adapter) {
        this.context = context;
        this.pageAdapter = adapter;
        this.remoteService = service;
        this.deviceCache = new LocalConfigPreferences(context.getApplicationContext());
    }

    public void startLoading() {
        try {
            // If this remote call throws, the exception is swallowed. currentUser then keeps its
            // previous value, which is null on the first call, and the loader below is still
            // created with it.
            currentUser = remoteService.getLoginUser();
        } catch (RemoteException e) {

        }
        LOG.info(new StringBuilder().append("onServiceConnected").append(", ").append("currentUser:").append(
                currentUser).toString());
        // Each call builds a new loader and replaces the previous one. Only the new loader's
        // callback is wired here.
        loader = new DeviceListLoader(remoteService, currentUser);
        loader.setCallback(loaderCallback);
        loader.load(true);
    }

    /**
     * A null list is only logged and the stored devices stay as they were. A non-null list is cast
     * to ArrayList, so the loader must deliver an ArrayList or the cast throws ClassCastException.
     */
    private DeviceListLoader.DeviceListCallback loaderCallback = new DeviceListLoader.DeviceListCallback() {
        @Override
        public void onDeviceListLoaded(List<MonitorDeviceListModel> dataList) {
            if (dataList != null) {
                LOG.info("deviceListCallback " + dataList.size());
                devices = (ArrayList<MonitorDeviceListModel>) dataList;
                onDeviceListChanged(dataList);
            } else {
                LOG.info(new StringBuilder().append("onDataChanged, ")
                        .append("dataList==null:").append(dataList == null).toString());
            }
        }
    };

    /**
     * Only the current user's id reaches the adapter. Nothing happens when the adapter is null or
     * the user could not be fetched.
     */
    private void onDeviceListChanged(List<MonitorDeviceListModel> devices) {
        if(this.pageAdapter != null && currentUser != null){
            pageAdapter.setCurrentUserId(currentUser.getId());
        }
    }

}
