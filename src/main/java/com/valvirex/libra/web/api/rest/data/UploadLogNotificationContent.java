package com.valvirex.libra.web.api.rest.data;

/**
 * Pushed notification of sub-type 2: the server asks for the app's logs under a request id.
 */
public class UploadLogNotificationContent {

    private int subType;

    private UploadLogContent content;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public UploadLogContent getContent() {
        return content;
    }

    public void setContent(UploadLogContent content) {
        this.content = content;
    }

    public static class UploadLogContent {

        private String requestId;

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }
    }
}
