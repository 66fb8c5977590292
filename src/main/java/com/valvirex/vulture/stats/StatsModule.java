package com.valvirex.vulture.stats;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.utils.JsonUtil;
import android.utils.VersionUtil;

import com.valvirex.android.utils.AppUtil;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.StatBody;
import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.StatStatus;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import app.http.UrlBuilder;
import app.http.UrlBuilder.Callback;
import app.http.request.HttpRequest;
import app.http.request.PostRequest;
import app.http.response.HttpResponse;
import config.DebugConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

/**
 * Batches increases, events and statuses from RxBus and uploads them in one body, at most one
 * flush pending at a time.
 */
public class StatsModule implements Module {

    private ModuleContainer container;
    private Context context;
    private Logger logger = Logger.getLogger("StatsModule");
    /**
     * 10,000 ms, counted from the first item that finds no flush scheduled.
     */
    private int uploadIntervalMs = 1000 * 10;

    private LoginResponse loginResponse = null;
    private String deviceSn = null;

    private HashMap<String, StatIncrease> pendingIncreases = new HashMap<String, StatIncrease>();
    private List<StatEvent> pendingEvents = new ArrayList<StatEvent>();
    private List<StatStatus> pendingStatuses = new ArrayList<StatStatus>();

    /**
     * Read and set only inside synchronized(flushTask), so check-and-post is atomic and at most
     * one flushTask is queued.
     */
    private AtomicBoolean flushScheduled = new AtomicBoolean(false);

    private Handler handler = new Handler(Looper.getMainLooper());


    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flushStats();
            // Cleared only after the drain. An item queued between the drain and this reset
            // schedules nothing and waits for the next incoming item's flush.
            synchronized (flushTask) {
                flushScheduled.set(false);
            }
        }
    };

    public StatsModule(final Context context){

        this.context = context;
        // Ten seconds after construction, reports whether notifications are enabled. The check
        // runs on a new thread, off the main looper.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean notificationEnabled = AppUtil.isNotificationEnabled(context);
                        logger.info("NotificationEnabled === " + notificationEnabled);
                        RxBus.get().post(new StatStatus("notification_enable", new String[]{"0", notificationEnabled + ""}));
                    }
                }).start();
            }
        }, 10000);



    }

    @Override
    public ModuleId getModuleTag() {
        return ModuleId.STATS_MODULE;
    }

    @Override
    public void onMessage(ModuleId sourceModuleId, Message message) {
    }

    @Override
    public void setContainer(ModuleContainer moduleContainer) {
        this.container = moduleContainer;
        this.deviceSn = AppUtil.getDeviceSn(context);
        RxBus.get().register(this);
    }

    @Override
    public void destroy() {
        // Drops a pending flush. Items still queued are not uploaded.
        handler.removeCallbacks(flushTask);
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("BS_UPDATE_LOGIN_RESPONSE")
    } , thread = EventThread.COMPUTATION)
    public void rxOnUpdateLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * Uploads the given string as-is, bypassing batching, with no retry on failure.
     */
    @Subscribe(tags = { @Tag("STAT_UPLOAD_JSON")} )
    public void postStatsJson(String json) {
        uploadJson(json , new Callback(){
            @Override
            public void onDone(HttpResponse r) {
                logger.info("upload stats success : " + r.getData());
            }
            @Override
            public void onException(Exception e) {
                logger.info("upload stats failed: " + e.getMessage());
            }
        });
    }

    @Subscribe(thread = EventThread.COMPUTATION)
    public void rxOnReceiveStat(StatIncrease increase) {
        logger.info("onReceiveStats " + increase);
        synchronized (pendingIncreases) {
            // The first object posted for a key is kept and its count mutated, so 2 then 3 for one
            // key is sent as a single entry of 5.
            StatIncrease v = pendingIncreases.get(increase.getKey());
            if (v == null) {
                pendingIncreases.put(increase.getKey(), increase);
            } else {
                int value = v.getCount();
                v.setCount(value + increase.getCount());
            }
        }
        synchronized (flushTask) {
            if (flushScheduled.get() == false) {
                // The handler uses the main looper, so flushStats runs on the main thread.
                handler.postDelayed(flushTask, uploadIntervalMs);
                flushScheduled.set(true);
            }
        }
    }

    @Subscribe(thread = EventThread.COMPUTATION)
    public void rxOnReceiveEvent(StatEvent event) {
        logger.info("onReceiveStats " + event);
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        synchronized(flushTask) {
            if (flushScheduled.get() == false) {
                handler.postDelayed(flushTask, uploadIntervalMs);
                flushScheduled.set(true);
            }
        }
    }

    @Subscribe(thread = EventThread.COMPUTATION)
    public void rxOnReceiveState(StatStatus statStatus) {
        logger.info("onReceiveStats " + statStatus);
        synchronized (pendingStatuses)   {
            pendingStatuses.add(statStatus);
        }
        synchronized(flushTask) {
            if (flushScheduled.get() == false) {
                handler.postDelayed(flushTask, uploadIntervalMs);
                flushScheduled.set(true);
            }
        }
    }

    /**
     * Each queue is drained under its own lock. Nothing is sent when all three are empty, and
     * profile fields are filled only once a login response has arrived.
     */
    private void flushStats() {
        LoginResponse login = loginResponse;
        final StatBody body = new StatBody();
        body.index = "android_statis";
        body.timestamp = System.currentTimeMillis();
        body.msg_type = "statis";
        body.device_type = "android";
        body.model = Build.MODEL;
        body.osVersion = Build.VERSION.RELEASE;
        body.softVersion = VersionUtil.getVersionName(context);
        body.hardVersion = VersionUtil.getHardwareVersion();
        body.deviceSn = deviceSn;
        if (login != null && login.getUserProfile() != null) {
            body.userProfileID = login.getUserProfile().getId() + "";
            body.deviceDisplayName = login.getUserProfile().getDisplayName();
            body.cellPhone = login.getUserProfile().getCellPhone();
        }

        synchronized (pendingIncreases) {
            if (pendingIncreases.size() > 0) {
                body.increases.addAll(pendingIncreases.values());
                pendingIncreases.clear();
            }
        }
        synchronized (pendingEvents) {
            if (pendingEvents.size() > 0) {
                body.events.addAll(pendingEvents);
                pendingEvents.clear();
            }
        }
        synchronized (pendingStatuses) {
            if (pendingStatuses.size() > 0) {
                body.statuses.addAll(pendingStatuses);
                pendingStatuses.clear();
            }
        }
        if (body.increases.size() == 0 && body.events.size() == 0 && body.statuses.size() == 0) {
            return;
        }
        String json = JsonUtil.toJson(body);
        // If serialization yields null, the drained items are lost.
        if (json == null) {
            return;
        }
        logger.info("upload json count = "+json);
        uploadJson(json , new Callback(){
            @Override
            public void onDone(HttpResponse r) {
                logger.info("upload stats done " + r.getData());
            }
            @Override
            public void onException(Exception e) {
                //pack back body to pending.
                logger.info("upload stats failed ");
                for (StatIncrease increase : body.increases) {
                    synchronized (pendingIncreases) {
                        StatIncrease v = pendingIncreases.get(increase.getKey());
                        if (v == null) {
                            pendingIncreases.put(increase.getKey(), increase);
                        } else {
                            int value = v.getCount();
                            v.setCount(value + increase.getCount());
                        }
                    }
                }
                for (StatEvent event : body.events) {
                    synchronized (pendingEvents) {
                        pendingEvents.add(event);
                    }
                }
                for (StatStatus status : body.statuses) {
                    synchronized (pendingStatuses) {
                        pendingStatuses.add(status);
                    }
                }
            }
        });
    }

    /**
     * With a null URI nothing is sent and the callback is never called.
     */
    public void uploadJson(String json, Callback callback) {
        URI uri = getStatsUri();
        if (uri != null) {
            logger.info("upload stats " + json);
            HttpRequest request = new PostRequest(uri);
            request.setBody(json);
            UrlBuilder.execute(request, callback);
        }
    }

    public static URI getStatsUri() {
        URI uri = null;
        try {
            String urlStr = DebugConfig.getStatsUrl();
            uri = new URI(urlStr);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }
}
