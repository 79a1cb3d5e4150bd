package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

/**
 * One item of a blog: its type t (1 picture, 2 video, 3 audio, 4 GTP file) and its content c, a file key.
 */
public class BlogItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int t;
    private String c;

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
