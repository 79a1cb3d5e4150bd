/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: written from
 * its callers in this project.
 */
package com.sltz.base.bean;

public class SystemConfig extends Identity {
    private static final long serialVersionUID = 1L;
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
