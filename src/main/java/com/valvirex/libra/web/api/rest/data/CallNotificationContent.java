/*
 * Carries a call notification's payload: an integer subtype plus a Callcontent holding online user
 * entries, an array of long ids and a device id. Callcontent and Onlineusers are non-static inner
 * classes, so building one needs an enclosing instance, as in notification.new Callcontent().
 */
package com.valvirex.libra.web.api.rest.data;

public class CallNotificationContent {
    
    private int subType;

    private Callcontent content;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Callcontent getContent() {
        return content;
    }

    public void setContent(Callcontent content) {
        this.content = content;
    }
    
    public class Callcontent{
        
        private Onlineusers[] onlineUsers;
        
        private long[] onlineNemos;
        
        /**
         * Stays 0 unless set, while the two arrays stay null instead, so readers must check them
         * before iterating.
         */
        private long nemoDeviceId = 0;

        public long getNemoDeviceId() {
            return nemoDeviceId;
        }

        public void setNemoDeviceId(long nemoDeviceId) {
            this.nemoDeviceId = nemoDeviceId;
        }

        /**
         * Returns the stored array itself, so a caller's edits to its elements change this object.
         */
        public Onlineusers[] getOnlineUsers() {
            return onlineUsers;
        }

        public void setOnlineUsers(Onlineusers[] onlineUsers) {
            this.onlineUsers = onlineUsers;
        }

        public long[] getOnlineNemos() {
            return onlineNemos;
        }

        public void setOnlineNemos(long[] onlineNemos) {
            this.onlineNemos = onlineNemos;
        }
    }
    
    public class Onlineusers{
        
        private long id;
        
        private int callMode;

        public int getCallMode() {
            return callMode;
        }

        public void setCallMode(int callMode) {
            this.callMode = callMode;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
        
        
    }

}
