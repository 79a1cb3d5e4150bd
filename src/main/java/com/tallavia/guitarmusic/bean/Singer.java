package com.tallavia.guitarmusic.bean;

/**
 * A singer with a name, a picture path and a song count. Only the name has a setter, so the
 * singers JsonBeanUtil builds keep a null path and a count of 0.
 */
public class Singer extends LogicDeleteEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private String headerPath;
	private int songCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderPath() {
		return headerPath;
	}

	public int getSongCount() {
		return songCount;
	}
}
