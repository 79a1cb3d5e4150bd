package com.tallavia.guitarmusic.api;

import java.util.List;

/**
 * A page of a list from the community API: its items, its number (from 0), whether it is the
 * last one and how many items the whole list has.
 */
public class Page<T> {
    private List<T> content;
    private int number;
    private boolean lastPage;
    private long totalElements;

    public List<T> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
