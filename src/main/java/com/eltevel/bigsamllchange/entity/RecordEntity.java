/*
 * Persistent record that the xUtils annotations map to the recordinfo table, with each string
 * field stored in the column named in its annotation.
 */
package com.eltevel.bigsamllchange.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 *	明细实体
 */
@Table(name="recordinfo")
public class RecordEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 
	 * 大写金额
	 */
	@Column(column="daxie")
	private String daxie;
	/** 
	 * 保存时间
	 */
	@Column(column="savetime")
	private String savetime;
	/** 
	 * 记录标题
	 */
	@Column(column="savetitle")
	private String savetitle;
	/** 
	 * 小写金额
	 */
	@Column(column="xiaoxie")
	private String xiaoxie;
	
	/**
	 * The amounts are kept as strings, so they are saved and read back exactly as displayed, with
	 * no numeric conversion. None of the setters validates its input.
	 */
	public String getDaxie() {
		return daxie;
	}
	public String getSavetime() {
		return savetime;
	}
	public String getSavetitle() {
		return savetitle;
	}
	public String getXiaoxie() {
		return xiaoxie;
	}
	public void setDaxie(String daxie) {
		this.daxie = daxie;
	}
	public void setSavetime(String savetime) {
		this.savetime = savetime;
	}
	public void setSavetitle(String savetitle) {
		this.savetitle = savetitle;
	}
	public void setXiaoxie(String xiaoxie) {
		this.xiaoxie = xiaoxie;
	}
	
}
