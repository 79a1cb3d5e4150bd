package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

/**
 * Base of the server's entities, which are marked deleted rather than removed.
 */
public class LogicDeleteEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
