/*
 * Keeps an external number and its name together; the constructor sets both once.
 */
package com.ralmenix.vdoortr.models;

/**
 * 外线号码
 */
public class ExtNumberModel {
    private String number;
    private String name;

    public ExtNumberModel(String number, String name) {
        this.number = number;
        this.name = name;
    }
}
