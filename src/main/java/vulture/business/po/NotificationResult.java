package vulture.business.po;

import com.valvirex.libra.web.api.rest.data.NotificationRest;

import java.util.List;

/**
 * A batch of notifications pushed on the websocket: {"events":[{type, content, timestamp}, ...]}.
 */
public class NotificationResult {

    private List<NotificationRest> events;

    public List<NotificationRest> getEvents() {
        return events;
    }

    public void setEvents(List<NotificationRest> events) {
        this.events = events;
    }
}
