/*
 * Serializable holder for a sign type: an id, a name and two separate status strings, SignStatu
 * and statu.
 */
package com.talvifen.model;

import java.io.Serializable;

public class SignType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String signTypeId;

	private String signTypeName;

	private String SignStatu;

	private String statu;

	public String getSignTypeId() {
		return signTypeId;
	}

	public void setSignTypeId(String signTypeId) {
		this.signTypeId = signTypeId;
	}

	public String getSignTypeName() {
		return signTypeName;
	}

	public void setSignTypeName(String signTypeName) {
		this.signTypeName = signTypeName;
	}

	public String getSignStatu() {
		return SignStatu;
	}

	/**
	 * The parameter differs from the field only in letter case, so the plain assignment reaches
	 * SignStatu without this.
	 */
	public void setSignStatu(String signStatu) {
		SignStatu = signStatu;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

}
