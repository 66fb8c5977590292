package com.valvirex.libra.web.api.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload of the usage statistics, sent as JSON: who sends it (phone, app, user) and the
 * counters, events and states gathered since the last upload.
 */
public class StatBody {

    public String index;
    public long timestamp;
    public String msg_type;
    public String device_type;
    public String model;
    public String osVersion;
    public String softVersion;
    public String hardVersion;
    public String deviceSn;
    public String userProfileID;
    public String deviceDisplayName;
    public String cellPhone;
    public List<StatIncrease> increases = new ArrayList<StatIncrease>();
    public List<StatEvent> events = new ArrayList<StatEvent>();
    public List<StatStatus> statuses = new ArrayList<StatStatus>();
}
