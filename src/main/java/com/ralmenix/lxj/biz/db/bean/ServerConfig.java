/*
 * One key/value pair of platform configuration stored as a row, with a Long id that is null before
 * insert.
 */
package com.ralmenix.lxj.biz.db.bean;

/**
 * Entity for table "SERVER_CONFIG": one key/value of the platform configuration
 */
public class ServerConfig {
    private Long id;
    private String key;
    /**
     * ServerConfigHelper reads the value field directly
     */
    public String value;

    public ServerConfig() {
    }

    public ServerConfig(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the same public field that callers can also read directly, so both ways see the same
     * value.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
