/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: written from
 * its callers in this project.
 */
package com.sltz.base.bean;

import java.io.Serializable;

/**
 * An entity of the server, known by its id.
 */
public class Identity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
