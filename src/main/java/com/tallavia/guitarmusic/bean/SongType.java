package com.tallavia.guitarmusic.bean;

/**
 * A song category; the home screen shows one tab per category.
 */
public class SongType extends LogicDeleteEntity {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
