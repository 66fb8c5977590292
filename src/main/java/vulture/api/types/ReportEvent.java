/*
 * Describes one report record. The collection name is kept here; device, time, module, content and
 * details are passed through to a ReportContent created with the event. toString joins the six
 * parts with semicolons, and getFormatTime supplies a timestamp string for the time part. Parcel
 * transport uses Java serialization of the whole event.
 */
package vulture.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportEvent implements Parcelable, Serializable {
    private static final long serialVersionUID = -3102179770388270472L;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String FORMAT_TEMPLATE = "%s;%s;%s;%s;%s;%s";
    /**
     * One formatter is shared by all threads, and SimpleDateFormat keeps mutable state while
     * formatting, hence the lock in getFormatTime.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

    /**
     * Kind names for callers; no method in this class reads them.
     */
    public static final String EVENT_ALARM = "AlarmEvent";
    public static final String EVENT_ASSERT = "AssertEvent";
    public static final String EVENT_CALL = "CallEvent";
    public static final String EVENT_LOGIN = "LoginEvent";
    public static final String EVENT_OTHER = "OtherEvent";
    public static final String EVENT_USER_COMPLAIN = "UserComplainEvent";

    private String collection;
    /**
     * Created eagerly so every delegating getter and setter can call it without a null check.
     */
    private ReportContent content = new ReportContent();

    public String getModule() {
        return content.getModule();
    }

    public void setModule(String module) {
        this.content.setModule(module);
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getContent() {
        return content.getContent();
    }

    public void setContent(String content) {
        this.content.setContent(content);
    }

    public String getDetails() {
        return content.getDetails();
    }

    public void setDetails(String details) {
        this.content.setDetails(details);
    }

    public void setTime(String time) {
        this.content.setTime(time);
    }

    public String getTime() {
        return content.getTime();
    }

    public String getDevice() {
        return content.getDevice();
    }

    public void setDevice(String device) {
        this.content.setDevice(device);
    }

    /**
     * Formats the current moment with millisecond precision in the default time zone; it does not
     * set this event's time.
     */
    public static String getFormatTime() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    @Override
    public String toString() {
        // Order is device;time;collection;module;content;details, and a null part prints as
        // "null".
        return String.format(Locale.US, FORMAT_TEMPLATE, content.getDevice(), content.getTime(),
                collection, content.getModule(), content.getContent(), content.getDetails());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The ReportContent is serialized with the event; CREATOR casts the result back.
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<ReportEvent> CREATOR = new Parcelable.Creator<ReportEvent>() {
        public ReportEvent createFromParcel(Parcel in) {
            return (ReportEvent) in.readSerializable();
        }

        public ReportEvent[] newArray(int size) {
            return new ReportEvent[size];
        }
    };
}
