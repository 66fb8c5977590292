/*
 * Builds analytics reports and sends them as JSON through the REST accessor. Most report methods
 * copy their arguments into one report object and pass it, with a collection name, to reportEvent.
 * reportEvent adds device and app details through fillBasicInformation, wraps the report in a
 * CollectionReport, serializes it, logs it and posts it. reportShareEvent builds its own envelope
 * instead: it fills fewer device fields, reads them from Build rather than DeviceInfoUtil, and
 * uses version "1" rather than "1.0". Each timestamp is the device clock at the moment the report
 * is built.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.log.LogWriter;
import android.os.Build;
import android.utils.DeviceInfoUtil;
import android.utils.VersionUtil;

import app.io.JsonUtil;

import com.valvirex.vulture.business.po.report.AppStatusReport;
import com.valvirex.vulture.business.po.report.BaseContent;
import com.valvirex.vulture.business.po.report.CmrShareReport;
import com.valvirex.vulture.business.po.report.CollectionReport;
import com.valvirex.vulture.business.po.report.OperationActivityReport;
import com.valvirex.vulture.business.po.report.PromotionReport;
import com.valvirex.vulture.business.po.report.ShareReport;
import com.valvirex.vulture.business.po.report.UpgradeReport;
import com.valvirex.vulture.business.po.report.VerficationCodeReport;
import com.valvirex.vulture.business.rest.RestApiAccessor;

/**
 * 上报事件管理
 */
public class EventReportManager {

    /**
     * Receives every serialized report: both reportShareEvent and reportEvent end with one
     * reportEvent(String) call on it.
     */
    private RestApiAccessor mRestApiAccessor;

    /**
     * Used only to read the app's version code for each report.
     */
    private Context mContext;

    public EventReportManager(RestApiAccessor restApiAccessor, Context context) {
        mRestApiAccessor = restApiAccessor;
        mContext = context;
    }

    /**
     * 上报活动平台推送完毕的时间
     */
    public void reportPromotion(String type, long deviceid, long userid, String msgid) {
        PromotionReport promotionReport = new PromotionReport();
        promotionReport.setType(type);
        promotionReport.setDeviceid(deviceid);
        promotionReport.setUserid(userid);
        promotionReport.setMsgid(msgid);
        // Uses the same system_notice_statistics collection as reportOperationActivity; the two
        // differ only in the extra biztype field.
        this.reportEvent("system_notice_statistics", promotionReport);
    }

    /**
     * 上传活动平台的推送送达的时间
     */
    public void reportOperationActivity(String biztype, String type, long deviceid, long userid, String msgid) {
        OperationActivityReport operationActivityReport = new OperationActivityReport();
        operationActivityReport.setBiztype(biztype);
        operationActivityReport.setType(type);
        operationActivityReport.setDeviceid(deviceid);
        operationActivityReport.setUserid(userid);
        operationActivityReport.setMsgid(msgid);
        this.reportEvent("system_notice_statistics", operationActivityReport);
    }


    /**
     * 上报升级事件
     */
    public void reportUpgradeEvent(String type, long deviceid, long userid) {
        UpgradeReport upgradeNoResponseReport = new UpgradeReport();
        upgradeNoResponseReport.setType(type);
        upgradeNoResponseReport.setDeviceid(deviceid);
        upgradeNoResponseReport.setUserid(userid);
        this.reportEvent("system_upgrade_statistics", upgradeNoResponseReport);
    }

    /**
     * 上报验证码跟推送内容的关联事件
     */
    public void reportVerificationCodeEvent(String biztype, String promotedWay, String action, String phoneNumber) {
        // No device or user id is set on this report; it carries the phone number instead, though
        // fillBasicInformation still adds the device fields.
        VerficationCodeReport verficationCodeReport = new VerficationCodeReport();
        verficationCodeReport.setBiztype(biztype);
        verficationCodeReport.setAction(action);
        verficationCodeReport.setPhonenumber(phoneNumber);
        verficationCodeReport.setPromotedway(promotedWay);
        this.reportEvent("verification_code_statistics", verficationCodeReport);
    }

    /**
     * 上报nemo后台进行时间
     */
    public void reportAppStatus(String status, long deviceid, long userid) {
        AppStatusReport appStatusReport = new AppStatusReport();
        appStatusReport.setStatus(status);
        appStatusReport.setDeviceid(deviceid);
        appStatusReport.setUserid(userid);
        this.reportEvent("app_status_statistics", appStatusReport);
    }

    /**
     * 上报云端会议室分享事件
     */
    public void reportCmrShare(String createUrl, String biztype, long deviceid, long userid) {
        // The only report built through a constructor; the common device fields are still added
        // afterwards in reportEvent.
        CmrShareReport shareReport = new CmrShareReport(createUrl, biztype, deviceid, userid);
        this.reportEvent("app_cloud_meeting_room_sharing", shareReport);
    }


    /**
     * 分享动作
     */
    public void reportShareEvent(String share_type, long deviceId, long uid, String shareUrl) {
        // The share type and URL sit in a nested Detail object rather than on the report itself.
        ShareReport.Detail detail = new ShareReport.Detail();
        detail.setShare_type(share_type);
        detail.setShare_url(shareUrl);
        ShareReport shareReport = new ShareReport();
        shareReport.setDetail(detail);
        shareReport.setDeviceid(deviceId);
        shareReport.setUid(uid);
        // Version "1" and the Build fields below take the place of what fillBasicInformation sets
        // on other reports; osapi, imei, rl and sn are not set on this path.
        shareReport.setVersion("1");
        shareReport.setTimestamp(System.currentTimeMillis());
        shareReport.setClient_version_code(VersionUtil.getVersionCode(mContext));
        shareReport.setMf(Build.MANUFACTURER);
        shareReport.setModel(Build.MODEL);
        shareReport.setOsversion(Build.VERSION.RELEASE);
        CollectionReport collectionReport = new CollectionReport();
        collectionReport.setCollection("share_activity");
        collectionReport.setContent(shareReport);
        final String json = JsonUtil.toJson(collectionReport);
        LogWriter.debug(json);
        mRestApiAccessor.reportEvent(json);
    }


    /**
     * Common tail of most report methods. The device fields must be filled before toJson, because
     * serialization reads the object's fields at that moment; the JSON is logged at debug level
     * and then posted.
     */
    private void reportEvent(String collection, BaseContent baseContent) {
        fillBasicInformation(baseContent);
        CollectionReport collectionReport = new CollectionReport();
        collectionReport.setCollection(collection);
        collectionReport.setContent(baseContent);
        final String json = JsonUtil.toJson(collectionReport);
        LogWriter.debug(json);
        mRestApiAccessor.reportEvent(json);
    }

    /**
     * 填充基本的信息
     */
    private void fillBasicInformation(BaseContent content) {
        // A single DeviceInfo object supplies all the device fields below.
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo();
        content.setVersion("1.0");
        content.setTimestamp(System.currentTimeMillis());
        content.setClient_version_code(VersionUtil.getVersionCode(mContext));
        content.setMf(deviceInfo.getManufacturer());
        content.setModel(deviceInfo.getModel());
        content.setOsversion(deviceInfo.getOsVersion());
        content.setOsapi(deviceInfo.getSdkVersion());
        content.setImei(deviceInfo.getDeviceId());
        // Resolution is written as width*height; for example, 1080 and 1920 give "1080*1920".
        content.setRl(deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
        content.setSn(deviceInfo.getSimSerialNumber());
    }

}
