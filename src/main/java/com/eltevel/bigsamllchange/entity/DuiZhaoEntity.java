/*
 * Plain holder for two strings, daxie and xiaoxie, with no checks; each stays null until it is
 * set.
 */
package com.eltevel.bigsamllchange.entity;

public class DuiZhaoEntity {
	private String daxie;
	private String xiaoxie;

	public String getDaxie() {
		return daxie;
	}

	public String getXiaoxie() {
		return xiaoxie;
	}

	public void setDaxie(String daxie) {
		this.daxie = daxie;
	}

	public void setXiaoxie(String xiaoxie) {
		this.xiaoxie = xiaoxie;
	}
}
