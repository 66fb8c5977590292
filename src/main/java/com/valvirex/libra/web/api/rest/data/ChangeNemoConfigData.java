package com.valvirex.libra.web.api.rest.data;

import java.util.List;

/**
 * A device's settings changed elsewhere: the device and the name/value pairs that changed.
 */
public class ChangeNemoConfigData {

    private long nemoId;

    private List<KVConfig> config;

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public List<KVConfig> getConfig() {
        return config;
    }

    public void setConfig(List<KVConfig> config) {
        this.config = config;
    }

    public static class KVConfig {

        private String name;

        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
