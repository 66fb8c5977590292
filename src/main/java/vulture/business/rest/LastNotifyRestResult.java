package vulture.business.rest;

/**
 * The result of latest_notification_timestamp: the time of the user's last notification.
 */
public class LastNotifyRestResult extends BaseRestResult {

    private long timestamp;

    public LastNotifyRestResult() {
    }

    public LastNotifyRestResult(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
