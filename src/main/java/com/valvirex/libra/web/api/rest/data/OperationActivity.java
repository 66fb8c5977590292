package com.valvirex.libra.web.api.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An operation the server runs for the user, one entry of the GET operation_activity list: for a
 * welcome operation, the picture the splash shows (image1), the page a tap opens (url), the window
 * it runs in, how long it is shown and how often.
 */
public class OperationActivity implements Parcelable, Serializable {

    private static final long serialVersionUID = 4650921347196511702L;

    private String id;

    private int type;

    private int status;

    private String image1;

    private String url;

    private long startTime;

    private long expireTime;

    /**
     * Seconds the picture stays on the splash.
     */
    private long displayDuration;

    private int clickable;

    private int frequency;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getImage1() {
        return image1;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public int getClickable() {
        return clickable;
    }

    public int getFrequency() {
        return frequency;
    }

    public enum OperationActivityType {
        WELCOME(1);

        private final int type;

        OperationActivityType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * A DELETED operation is withdrawn; a NORMAL one runs.
     */
    public enum OperationActivityStatus {
        NORMAL(0), DELETED(1);

        private final int value;

        OperationActivityStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only TRUE lets a tap open the operation's page.
     */
    public enum OperationActivityClickable {
        TRUE(1);

        private final int value;

        OperationActivityClickable(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * ONE_TIMES_ONE_DAY shows the operation on the first start of a day only; any other value on
     * every start.
     */
    public enum OperationActivityFrequency {
        ONE_TIMES_ONE_DAY(1);

        private final int value;

        OperationActivityFrequency(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<OperationActivity> CREATOR = new Parcelable.Creator<OperationActivity>() {
        @Override
        public OperationActivity createFromParcel(Parcel source) {
            return (OperationActivity) source.readSerializable();
        }

        @Override
        public OperationActivity[] newArray(int size) {
            return new OperationActivity[size];
        }
    };
}
