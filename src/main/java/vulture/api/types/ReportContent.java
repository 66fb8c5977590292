package vulture.api.types;

import java.io.Serializable;

/**
 * The body of a ReportEvent: which device, when, which module, what happened and the details.
 */
public class ReportContent implements Serializable {

    private static final long serialVersionUID = 6022520930419640466L;

    private String device;

    private String time;

    private String module;

    private String content;

    private String details;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
