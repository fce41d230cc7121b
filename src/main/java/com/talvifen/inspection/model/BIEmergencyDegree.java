/*
 * Serializable value holder that pairs an emergency degree id with a name string; it has no
 * behaviour beyond plain getters and setters, so both values travel together as one object.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

public class BIEmergencyDegree implements Serializable {

	private static final long serialVersionUID = -3797714240561046102L;
	private String emergencyDegreeId;
	private String emergencyDegreeName;
	
	public String getEmergencyDegreeId() {
		return emergencyDegreeId;
	}
	public void setEmergencyDegreeId(String emergencyDegreeId) {
		this.emergencyDegreeId = emergencyDegreeId;
	}
	public String getEmergencyDegreeName() {
		return emergencyDegreeName;
	}
	public void setEmergencyDegreeName(String emergencyDegreeName) {
		this.emergencyDegreeName = emergencyDegreeName;
	}
	
	
}
