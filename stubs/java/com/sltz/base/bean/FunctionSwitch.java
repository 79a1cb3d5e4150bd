/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: written from
 * its callers in this project.
 */
package com.sltz.base.bean;

public class FunctionSwitch extends Identity {
    private static final long serialVersionUID = 1L;
    private String name;
    private Boolean open;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }
}
