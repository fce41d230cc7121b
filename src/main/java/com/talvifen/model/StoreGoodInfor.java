/*
 * Describes one goods line with its details, the owning project and order, paging markers and
 * store ids, and moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor carry every field in one fixed order, and CREATOR rebuilds objects from that stream.
 * equals matches two objects by goodId when both have one, otherwise by categoryId, and hashCode
 * stays constant to agree with that. clone makes a shallow field-by-field copy.
 */
package com.talvifen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvifen.util.PublicFunctions;

public class StoreGoodInfor implements Parcelable,Cloneable{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling, so
     * renaming it stops objects from being read back.
     */
    public static final Parcelable.Creator<StoreGoodInfor> CREATOR = new Parcelable.Creator<StoreGoodInfor>() {  
        @Override
        public StoreGoodInfor createFromParcel(Parcel source) {  
            return new StoreGoodInfor(source);  

        } 
        @Override
        public StoreGoodInfor[] newArray(int size) {  
            // Only allocates the array; every slot is null until filled.
            return new StoreGoodInfor[size];  
        }
    };
	
	private String goodId;
	private String goodName;

	/**
	 * 产地
	 */
	private String place;
	/**
	 * 规格
	 */
	private String standard;
	/**
	 * 商品编码
	 */
	private String goodNumber;
	/**
	 * 商品数量
	 */
	private Integer sum = 1;
	/**
	 * 商品品类id
	 */
	private String categoryId;
	/**
	 * 商品品类名称
	 */
	private String categoryName;
	/**
	 * 货品编号
	 */
	private String goodNo;
	/**
	 * 单位
	 */
	private String unit;
	
	private String comments;
	
	/**项目ID*/
	private String projectId;
    
    /**项目名称*/
	private String projectName;
    
    /**工单编号*/
	private String oddNumber;
    
    /**当前状态*/
	private String oddStatus;
    
    /**提交时间*/
	private String submitTime;
    
    /**订单ID*/
	private String orderId;
    
    /**订单详细物品*/
	private String otherGoods;
    
    /**商品信息*/
	private String goodsInfor;
	
	/**父单据ID*/
	private String parentId;
	/**用于分页加载事查询截止到的下标*/
	private String endIndex;
	/**接口返回数据是否还有数据标识符true：有数据，false：没有数据*/
	private String hasNext;
	/**接口版本*/
	private String version;
	/**任务ID*/
	private String taskId;
	/**用户ID*/
	private String userId;
	
	/**
	 * size, behavior and price are stored as text; this class never parses them.
	 */
	private String size;
	
	private String behavior;
	
	private String price;
	/**仓库ID*/
	private String storeId;
	
	/**仓库名称*/
	private String storeName;
	
	/**ID*/
	private String srgId;
	
	
    
	/**
	 * Leaves every field null except sum, which starts at 1.
	 */
	public StoreGoodInfor(){
		
	}
	
	/**
	 * Reads fields in exactly the sequence writeToParcel writes them, with sum as the only int.
	 * Parcel values carry no names, so adding, removing or reordering a field in one method but
	 * not the other shifts every later value into the wrong field.
	 */
	public StoreGoodInfor(Parcel source) {
		goodId = source.readString();
		goodNo = source.readString();
		goodName = source.readString();
		place = source.readString();
		standard = source.readString();
		goodNumber = source.readString();
		unit = source.readString();
		comments = source.readString();
		categoryId = source.readString();
		categoryName = source.readString();
		projectId = source.readString();
		// readInt returns a plain int, so after unparceling sum is never null even though its type
		// allows it.
		sum = source.readInt();
		projectName = source.readString();
		oddNumber = source.readString();
		oddStatus = source.readString();
		submitTime = source.readString();
		orderId = source.readString();
		otherGoods = source.readString();
		goodsInfor = source.readString();
		parentId = source.readString();
		endIndex = source.readString();
		hasNext = source.readString();
		version = source.readString();
		taskId = source.readString();
		userId = source.readString();
		size = source.readString();
		behavior = source .readString();
		price = source.readString();
		storeId = source.readString();
		storeName = source.readString();
		srgId = source.readString();
	}
	
	
	public String getStoreId() {
        return storeId;
    }


    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


    public String getStoreName() {
        return storeName;
    }


    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }


    public String getSrgId() {
        return srgId;
    }


    public void setSrgId(String srgId) {
        this.srgId = srgId;
    }


    @Override
	public boolean equals(Object o)
	{
		// instanceof is false for null, so equals(null) returns false.
		if(!(o instanceof StoreGoodInfor))
		{
			return false;
		}
		StoreGoodInfor categoryG=(StoreGoodInfor)o;
		// goodId decides whenever both sides have a non-empty one: A{goodId "7", categoryId "c1"}
		// and B{goodId "8", categoryId "c1"} are unequal although their categories match.
		if(!PublicFunctions.isStringNullOrEmpty(goodId)&&!PublicFunctions.isStringNullOrEmpty(categoryG.getGoodId())) {
			return (goodId.equals(categoryG.getGoodId()));
		}else if(!PublicFunctions.isStringNullOrEmpty(categoryId)&&!PublicFunctions.isStringNullOrEmpty(categoryG.getCategoryId())) {
			return (categoryId.equals(categoryG.getCategoryId()));
		}
		// Neither id is present on both sides, so there is nothing to compare and the objects are
		// treated as different.
		return false;
	}

	/**
	 * equals can link objects with different goodIds through a shared categoryId, so only a
	 * constant hash stays consistent with it.
	 */
	@Override
	public int hashCode()
	{
		return 0;
	}

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	public String getHasNext() {
		return hasNext;
	}

	public void setHasNext(String hasNext) {
		this.hasNext = hasNext;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getGoodNumber() {
		return goodNumber;
	}

	public void setGoodNumber(String goodNumber) {
		this.goodNumber = goodNumber;
	}

	public Integer getSum() {
		return sum;
	}

	public void setSum(Integer sum) {
		this.sum = sum;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getGoodNo() {
		return goodNo;
	}

	public void setGoodNo(String goodNo) {
		this.goodNo = goodNo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOddNumber() {
        return oddNumber;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    public String getOddStatus() {
        return oddStatus;
    }

    public void setOddStatus(String oddStatus) {
        this.oddStatus = oddStatus;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOtherGoods() {
        return otherGoods;
    }

    /**
     * The parameter is named orderGoods but is stored into otherGoods.
     */
    public void setOtherGoods(String orderGoods) {
        this.otherGoods = orderGoods;
    }

    public String getGoodsInfor() {
        return goodsInfor;
    }

    public void setGoodsInfor(String goodsInfor) {
        this.goodsInfor = goodsInfor;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, only strings and one int, so no content
        // flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodId);
        dest.writeString(goodNo);
        dest.writeString(goodName);
        dest.writeString(place);
        dest.writeString(standard);
        dest.writeString(goodNumber);
        dest.writeString(unit);
        dest.writeString(comments);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(projectId);
        // writeInt takes an int, so sum is unboxed here and must not be null when the object is
        // parceled.
        dest.writeInt(sum);
        dest.writeString(projectName);
        dest.writeString(oddNumber);
        dest.writeString(oddStatus);
        dest.writeString(submitTime);
        dest.writeString(orderId);
        dest.writeString(otherGoods);
        dest.writeString(goodsInfor);
        dest.writeString(parentId);
        dest.writeString(endIndex);
        dest.writeString(hasNext);
        dest.writeString(version);
        dest.writeString(taskId);
        dest.writeString(userId);
        dest.writeString(size);
        dest.writeString(behavior);
        dest.writeString(price);
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(srgId);
    }
    
    /**
     * super.clone copies each field by reference; every field is a String or Integer, so the copy
     * shares those values, but calling a setter on the copy does not change the original.
     */
    @Override
    public Object clone(){  
        StoreGoodInfor sgi = null;  
        try{  
            sgi = (StoreGoodInfor)super.clone();  
        }catch(CloneNotSupportedException e) {  
            // Cloneable is implemented, so this is not expected
        }  
        // Callers must cast the Object result back to StoreGoodInfor; it is null only if the clone
        // call threw.
        return sgi;  
    }  
   
}
