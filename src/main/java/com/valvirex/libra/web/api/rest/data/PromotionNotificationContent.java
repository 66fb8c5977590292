package com.valvirex.libra.web.api.rest.data;

/**
 * Pushed notification of sub-type 15: requestContent holds the JSON list of current promotions.
 */
public class PromotionNotificationContent {

    private int subType;

    private PromotionContent content;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public PromotionContent getContent() {
        return content;
    }

    public void setContent(PromotionContent content) {
        this.content = content;
    }

    public static class PromotionContent {

        private String requestContent;

        public String getRequestContent() {
            return requestContent;
        }

        public void setRequestContent(String requestContent) {
            this.requestContent = requestContent;
        }
    }
}
