/*
 * Holds the parsed fields of one ad as plain state. Each private field has a getter and a setter
 * with no checks or conversions, so whatever the parser stores, null included, is read back
 * unchanged. No method relies on another, and the only order needed is to set a field before
 * reading it.
 */
package com.zalroro.mywork.model.obj;

/**
 * One ad of the type-50 network (FXrXaXcXtXaXlAdapter): the first element of its answer's
 * ftad.adcontents.adcontent array. adviewtype: 1 text, 2 icon and text, 3 image; adclicktype 0-4.
 */
public class FXtXaXd {
	private String adviewparam1;
	private String adviewparam2;
	private String adviewurl1;
	private String adviewurl2;
	/**
	 * Stored as text even though the click types are numbers, so callers must compare strings or
	 * parse the value. A missing value reads as null, not 0.
	 */
	private String adclicktype;
	private String adclickslogan;
	private String adclickurl1;
	private String adclickurl2;
	private String adclickurl3;
	/**
	 * This is the only int field, so if it is never set it reads 0, which matches none of the view
	 * types 1, 2 or 3.
	 */
	private int adviewtype;
	private String adtitle;
	/**
	 * A single string, unlike the beacon lists held by other networks' ad objects.
	 */
	private String beacon;
	private String addesc;

	/**
	 * Like every string getter here, this returns null until its setter has run.
	 */
	public String getAdviewparam1() {
		return adviewparam1;
	}

	public void setAdviewparam1(String adviewparam1) {
		this.adviewparam1 = adviewparam1;
	}

	public String getAdviewparam2() {
		return adviewparam2;
	}

	public void setAdviewparam2(String adviewparam2) {
		this.adviewparam2 = adviewparam2;
	}

	public String getAdviewurl1() {
		return adviewurl1;
	}

	public void setAdviewurl1(String adviewurl1) {
		this.adviewurl1 = adviewurl1;
	}

	public String getAdviewurl2() {
		return adviewurl2;
	}

	public void setAdviewurl2(String adviewurl2) {
		this.adviewurl2 = adviewurl2;
	}

	public String getAdclicktype() {
		return adclicktype;
	}

	public void setAdclicktype(String adclicktype) {
		this.adclicktype = adclicktype;
	}

	public String getAdclickslogan() {
		return adclickslogan;
	}

	public void setAdclickslogan(String adclickslogan) {
		this.adclickslogan = adclickslogan;
	}

	public String getAdclickurl1() {
		return adclickurl1;
	}

	public void setAdclickurl1(String adclickurl1) {
		this.adclickurl1 = adclickurl1;
	}

	public String getAdclickurl2() {
		return adclickurl2;
	}

	public void setAdclickurl2(String adclickurl2) {
		this.adclickurl2 = adclickurl2;
	}

	public String getAdclickurl3() {
		return adclickurl3;
	}

	public void setAdclickurl3(String adclickurl3) {
		this.adclickurl3 = adclickurl3;
	}

	public int getAdviewtype() {
		return adviewtype;
	}

	public void setAdviewtype(int adviewtype) {
		this.adviewtype = adviewtype;
	}

	public String getAdtitle() {
		return adtitle;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public String getBeacon() {
		return beacon;
	}

	public void setBeacon(String beacon) {
		this.beacon = beacon;
	}

	public String getAddesc() {
		return addesc;
	}

	public void setAddesc(String addesc) {
		this.addesc = addesc;
	}
}
