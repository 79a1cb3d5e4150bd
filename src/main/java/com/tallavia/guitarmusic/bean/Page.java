package com.tallavia.guitarmusic.bean;

/**
 * Paging state of a list: the number of the last page received (from 1; 0 before the first) and
 * whether it was the last one.
 */
public class Page {
	private int number;
	private boolean lastPage;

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
}
