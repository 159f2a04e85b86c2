/*
 * Serializable base that gives each subclass an int id, which stays 0 until setId is called.
 */
package com.eltevel.bigsamllchange.entity;

import java.io.Serializable;

/**
 *	实体基类: 数据库自增主键id
 */
public abstract class EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
