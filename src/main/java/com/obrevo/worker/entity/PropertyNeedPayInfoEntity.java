/*
 * Models a three-level record of amounts due. The outer object carries an int code, a message, an
 * untyped version and one DataBeanX. DataBeanX carries an int type and a list of DataBean entries.
 * Each DataBean groups a block, unit, room, houseId and a sumMoney value with its own list of
 * PayItemsBean charges. Reaching one charge takes
 * entity.getData().getData().get(i).getPayItems().get(j), and any step can return null because no
 * constructor or default fills the references. All four classes are plain mutable beans with only
 * get/set logic, and all implement Serializable, so one writeObject call writes the whole tree.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from each class's structure. Adding,
 * removing or retyping a field here or in a nested class can make bytes written earlier fail to
 * deserialize with InvalidClassException.
 */
public class PropertyNeedPayInfoEntity implements Serializable {

    /**
     * Primitive int, so an instance whose code was never set reads 0, which cannot be told apart
     * from an explicit 0.
     */
    private int code;
    /**
     * Holds the single DataBeanX or null. The list of entries sits one more getData() call down,
     * inside that object.
     */
    private DataBeanX data;
    private String message;
    /**
     * Typed as Object, so getVersion returns whatever was stored and callers must check with
     * instanceof before casting. During Java serialization a non-Serializable value here makes
     * writeObject throw NotSerializableException.
     */
    private Object version;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing PropertyNeedPayInfoEntity and
     * can be created on its own with new PropertyNeedPayInfoEntity.DataBeanX().
     */
    public static class DataBeanX implements Serializable{

        /**
         * The reference stays null until setData is called. getData hands back this same list, not
         * a copy, so adding to or clearing the returned list changes this object.
         */
        private List<DataBean> data;
        /**
         * Independent of the outer code. An unset type reads 0.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One entry of the list. Here block, unit and room are String and houseId is String, while
         * PayItemsBean keeps block, unit and room as Object and houseId as int. Matching an item
         * to its entry therefore needs a conversion: for example, the String "12" compared with
         * the int 12 needs Integer.parseInt("12"), which throws NumberFormatException on
         * non-numeric text.
         */
        public static class DataBean implements Serializable{

            /**
             * Set only through setSumMoney. Nothing here adds up the amount of each PayItemsBean,
             * so the value can differ from the items' total unless whoever fills the object keeps
             * them equal.
             */
            private double sumMoney;
            private String block;
            private String unit;
            private String room;
            private String houseId;
            private List<PayItemsBean> payItems;

            /**
             * payItemsStr and payItemsSize are separate fields, not derived from payItems.
             * Replacing payItems with a three-item list leaves payItemsSize at its old value (0 if
             * never set) until setPayItemsSize(3) is called.
             */
            private String payItemsStr;
            private int payItemsSize;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getHouseId() {
                return houseId;
            }

            public void setHouseId(String houseId) {
                this.houseId = houseId;
            }

            public double getSumMoney() {
                return sumMoney;
            }

            public void setSumMoney(double sumMoney) {
                this.sumMoney = sumMoney;
            }

            public String getBlock() {
                return block;
            }

            public void setBlock(String block) {
                this.block = block;
            }

            public String getPayItemsStr() {
                return payItemsStr;
            }

            public void setPayItemsStr(String payItemsStr) {
                this.payItemsStr = payItemsStr;
            }

            public int getPayItemsSize() {
                return payItemsSize;
            }

            public void setPayItemsSize(int payItemsSize) {
                this.payItemsSize = payItemsSize;
            }

            public String getRoom() {
                return room;
            }

            public void setRoom(String room) {
                this.room = room;
            }

            /**
             * Returns the stored list itself, so edits through it change this entry. The value is
             * null until setPayItems runs.
             */
            public List<PayItemsBean> getPayItems() {
                return payItems;
            }

            public void setPayItems(List<PayItemsBean> payItems) {
                this.payItems = payItems;
            }

            /**
             * One charge line. Eight fields are primitives with 0 or false defaults: isChecked,
             * chargeCycle, type, lastMonth, lastNumber, number, amount and houseId. Every other
             * field reads null until set. Object-typed fields must hold Serializable values for
             * the enclosing entity to be written.
             */
            public static class PayItemsBean implements Serializable{

                /**
                 * The field is named isChecked, but its accessors isChecked() and setChecked()
                 * follow the bean pattern for a boolean property called checked. Code that maps by
                 * field name sees isChecked, while java.beans introspection sees checked.
                 */
                private boolean isChecked;

                private int chargeCycle;
                /**
                 * accountsDuedate, startDate and endDate are kept as unparsed String values. No
                 * format is checked here, so any date comparison has to parse them first.
                 */
                private String accountsDuedate;
                private String feesType;
                /**
                 * id and many fields below are Object, so getters return exactly what was stored.
                 * Cast only after an instanceof check, since a wrong cast throws
                 * ClassCastException.
                 */
                private Object id;
                private int type;
                private String payTypeName;
                private Object isPayOther;
                private Object block;
                private Object unit;
                private Object room;
                private String parkingId;
                private Object parkingMemo;
                private String parkingNo;
                private Object city;
                private Object communityName;
                private Object ownerName;
                private Object payStatus;
                private Object tradeNo;
                private Object phone;
                private Object createDate;
                private String startDate;
                private String endDate;
                private Object difference;
                private Object year;
                private Integer month;
                private Object lastYear;
                /**
                 * lastMonth, lastNumber and number are ints, month an Integer and year and lastYear
                 * Object. The ints read 0 when never set, and the others read null.
                 */
                private int lastMonth;
                private int lastNumber;
                private int number;
                /**
                 * amount is a double while price and houseArea are String. Nothing in this class
                 * links amount to those two values.
                 */
                private double amount;
                private Object payFillId;
                private Object payFillAmount;
                private Object payPurpose;
                private String price;
                private String houseArea;
                private Object generatePrice;
                /**
                 * int here, unlike the String houseId in DataBean. An unset value reads 0.
                 */
                private int houseId;
                private Object houseOrParkingTypeName;
                private String feesId;
                private String feesSerialId;

                public boolean isChecked() {
                    return isChecked;
                }

                public void setChecked(boolean checked) {
                    isChecked = checked;
                }

                public int getChargeCycle() {
                    return chargeCycle;
                }

                public void setChargeCycle(int chargeCycle) {
                    this.chargeCycle = chargeCycle;
                }

                public String getAccountsDuedate() {
                    return accountsDuedate;
                }

                public void setAccountsDuedate(String accountsDuedate) {
                    this.accountsDuedate = accountsDuedate;
                }

                public String getFeesType() {
                    return feesType;
                }

                public void setFeesType(String feesType) {
                    this.feesType = feesType;
                }

                public Object getId() {
                    return id;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getPayTypeName() {
                    return payTypeName;
                }

                public void setPayTypeName(String payTypeName) {
                    this.payTypeName = payTypeName;
                }

                public Object getIsPayOther() {
                    return isPayOther;
                }

                public void setIsPayOther(Object isPayOther) {
                    this.isPayOther = isPayOther;
                }

                public Object getBlock() {
                    return block;
                }

                public void setBlock(Object block) {
                    this.block = block;
                }

                public Object getUnit() {
                    return unit;
                }

                public void setUnit(Object unit) {
                    this.unit = unit;
                }

                public Object getRoom() {
                    return room;
                }

                public void setRoom(Object room) {
                    this.room = room;
                }

                public String getParkingId() {
                    return parkingId;
                }

                public void setParkingId(String parkingId) {
                    this.parkingId = parkingId;
                }

                public Object getParkingMemo() {
                    return parkingMemo;
                }

                public void setParkingMemo(Object parkingMemo) {
                    this.parkingMemo = parkingMemo;
                }

                public String getParkingNo() {
                    return parkingNo;
                }

                public void setParkingNo(String parkingNo) {
                    this.parkingNo = parkingNo;
                }

                public Object getCity() {
                    return city;
                }

                public void setCity(Object city) {
                    this.city = city;
                }

                public Object getCommunityName() {
                    return communityName;
                }

                public void setCommunityName(Object communityName) {
                    this.communityName = communityName;
                }

                public Object getOwnerName() {
                    return ownerName;
                }

                public void setOwnerName(Object ownerName) {
                    this.ownerName = ownerName;
                }

                public Object getPayStatus() {
                    return payStatus;
                }

                public void setPayStatus(Object payStatus) {
                    this.payStatus = payStatus;
                }

                public Object getTradeNo() {
                    return tradeNo;
                }

                public void setTradeNo(Object tradeNo) {
                    this.tradeNo = tradeNo;
                }

                public Object getPhone() {
                    return phone;
                }

                public void setPhone(Object phone) {
                    this.phone = phone;
                }

                public Object getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(Object createDate) {
                    this.createDate = createDate;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public void setEndDate(String endDate) {
                    this.endDate = endDate;
                }

                public Object getDifference() {
                    return difference;
                }

                public void setDifference(Object difference) {
                    this.difference = difference;
                }

                public Object getYear() {
                    return year;
                }

                public void setYear(Object year) {
                    this.year = year;
                }

                /**
                 * month is an Integer and reads null until set. In that case, assigning getMonth()
                 * to an int auto-unboxes and throws NullPointerException; for example, int m =
                 * item.getMonth(); fails on a fresh item.
                 */
                public Integer getMonth() {
                    return month;
                }

                public void setMonth(Integer month) {
                    this.month = month;
                }

                public Object getLastYear() {
                    return lastYear;
                }

                public void setLastYear(Object lastYear) {
                    this.lastYear = lastYear;
                }

                public int getLastMonth() {
                    return lastMonth;
                }

                public void setLastMonth(int lastMonth) {
                    this.lastMonth = lastMonth;
                }

                public int getLastNumber() {
                    return lastNumber;
                }

                public void setLastNumber(int lastNumber) {
                    this.lastNumber = lastNumber;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public double getAmount() {
                    return amount;
                }

                public void setAmount(double amount) {
                    this.amount = amount;
                }

                public Object getPayFillId() {
                    return payFillId;
                }

                public void setPayFillId(Object payFillId) {
                    this.payFillId = payFillId;
                }

                public Object getPayFillAmount() {
                    return payFillAmount;
                }

                public void setPayFillAmount(Object payFillAmount) {
                    this.payFillAmount = payFillAmount;
                }

                public Object getPayPurpose() {
                    return payPurpose;
                }

                public void setPayPurpose(Object payPurpose) {
                    this.payPurpose = payPurpose;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getHouseArea() {
                    return houseArea;
                }

                public void setHouseArea(String houseArea) {
                    this.houseArea = houseArea;
                }

                public Object getGeneratePrice() {
                    return generatePrice;
                }

                public void setGeneratePrice(Object generatePrice) {
                    this.generatePrice = generatePrice;
                }

                public int getHouseId() {
                    return houseId;
                }

                public void setHouseId(int houseId) {
                    this.houseId = houseId;
                }

                public Object getHouseOrParkingTypeName() {
                    return houseOrParkingTypeName;
                }

                public void setHouseOrParkingTypeName(Object houseOrParkingTypeName) {
                    this.houseOrParkingTypeName = houseOrParkingTypeName;
                }

                public String getFeesId() {
                    return feesId;
                }

                public void setFeesId(String feesId) {
                    this.feesId = feesId;
                }

                public String getFeesSerialId() {
                    return feesSerialId;
                }

                public void setFeesSerialId(String feesSerialId) {
                    this.feesSerialId = feesSerialId;
                }
            }
        }
    }
}
