package com.tallavia.guitarmusic.bean;

/**
 * A file stored on the server under resource/, such as a song's image.
 */
public class XlFile extends LogicDeleteEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private String path;
	private String md5;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
