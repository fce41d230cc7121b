/*
 * Mutable record for one device: id, names, system, brand, model, number, dates and state, all
 * kept as strings. Three nested detail objects hold the latest patrol, maintenance and work-order
 * entries. Every field is private and reached through accessors. The nested types are non-static
 * inner classes, so each instance is bound to an enclosing DeviceBean.
 */
package com.talvifen.equipment.bean;

public class DeviceBean {
	private String deviceId;
	/**
	 * Reached through getSystemName and setSystemName rather than accessors named after the field.
	 */
	private String sysName;
    private String deviceName;
    private String brandName;
	/**
	 * Date-like values are held as unparsed strings; no format is checked or converted here.
	 */
	private String lastPatrolTime;
	private String devicePartrolName;
	private String deviceNumber;
	private String lastMaintainTime;
    /**
     * The three detail objects stay null until their setters assign them.
     */
    private MaintainRule maintainRuleDetail;
    private PartrolRule patrolRuleDetail;
    private WorkOrderRule workOrderDetail;
	private String deviceModel;
    private String useDate;
    private String pledgeYear;
	private String filePath;
	/**
	 * Only a getter is declared for this field, so no public method in this class assigns it.
	 */
	private String deviceState;

	/**
	 * Calls only Object's constructor, so every field starts as null.
	 */
	public DeviceBean() {
        super();
    }

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public PartrolRule getPatrolRuleDetail() {
		return patrolRuleDetail;
	}

	public void setPatrolRuleDetail(PartrolRule patrolRuleDetail) {
		this.patrolRuleDetail = patrolRuleDetail;
	}

	public String getLastPatrolTime() {
		return lastPatrolTime;
	}

	public void setLastPatrolTime(String lastPatrolTime) {
		this.lastPatrolTime = lastPatrolTime;
	}

	public String getSystemName() {
		return sysName;
	}

	public void setSystemName(String systemName) {
		this.sysName = systemName;
	}

    public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDevicePartrolName() {
		return devicePartrolName;
	}

	public void setDevicePartrolName(String devicePartrolName) {
		this.devicePartrolName = devicePartrolName;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public String getLastMaintainTime() {
		return lastMaintainTime;
	}

	public void setLastMaintainTime(String lastMaintainTime) {
		this.lastMaintainTime = lastMaintainTime;
	}

    public MaintainRule getMaintainRuleDetail() {
        return maintainRuleDetail;
    }

    public void setMaintainRuleDetail(MaintainRule maintainRuleDetail) {
        this.maintainRuleDetail = maintainRuleDetail;
    }

    public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getUseDate() {
		return useDate;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}

	public String getPledgeYear() {
		return pledgeYear;
	}

	public void setPledgeYear(String pledgeYear) {
		this.pledgeYear = pledgeYear;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDeviceState() {
		return deviceState;
	}

    public WorkOrderRule getWorkOrderDetail() {
        return workOrderDetail;
    }

    public void setWorkOrderDetail(WorkOrderRule workOrderDetail) {
        this.workOrderDetail = workOrderDetail;
    }

    /**
     * Because this is a non-static inner class, creating one from outside needs an existing bean,
     * as in bean.new WorkOrderRule().
     */
    public class WorkOrderRule {
        /**
         * The fields are public, so the accessors are only one of two ways to reach the same
         * values.
         */
        public String workOrderEndDate;
        public String workOrderID;

        public String getWorkOrderEndDate() {
            return workOrderEndDate;
        }

        public void setWorkOrderEndDate(String workOrderEndDate) {
            this.workOrderEndDate = workOrderEndDate;
        }

        public String getWorkOrderID() {
            return workOrderID;
        }

        public void setWorkOrderID(String workOrderID) {
            this.workOrderID = workOrderID;
        }
    }

    /**
     * Has the same two fields as PartrolRule, but the types are distinct, and one cannot be passed
     * where the other is expected.
     */
    public class MaintainRule {
        public String recordId;
        public String createDate;

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
    /**
     * Type of patrolRuleDetail; its name is kept as declared.
     */
    public class PartrolRule{
    	public String recordId;
    	public String createDate;
		public String getRecordId() {
			return recordId;
		}
		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
    }

}
