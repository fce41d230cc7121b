/*
 * Holds a material list reply as a three-level tree. The outer object carries a code, message and
 * version beside a list of DataBean groups. Each group holds ListBean subgroups, and each subgroup
 * holds DataListBean rows, each describing one material. Every level only stores what its setters
 * receive and returns the same references from its getters, so a list read through getData,
 * getList or getDataList is the live list inside the object. Calls may come in any order, and any
 * field never set keeps the Java default: null for strings and lists, 0 for numbers.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 材料库列表01
 */

public class MaterialsWareListOfEntity {

    /**
     * Stays 0 until setCode is called, so a reply that never set it cannot be told apart from one
     * whose code really was 0.
     */
    private int code;
    private String message;
    private String version;

    /**
     * Null until setData runs, and no getter here substitutes an empty list, so code walking the
     * tree must null-check the list at every level.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One top-level group with a name, a StoreNum count and its subgroups; its StoreNum is stored
     * as given and is never computed from the subgroups below it.
     */
    public static class DataBean {
        private String BigTypeName;
        private int StoreNum;

        private List<ListBean> list;

        public String getBigTypeName() {
            return BigTypeName;
        }

        public void setBigTypeName(String BigTypeName) {
            this.BigTypeName = BigTypeName;
        }

        public int getStoreNum() {
            return StoreNum;
        }

        public void setStoreNum(int StoreNum) {
            this.StoreNum = StoreNum;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Second level of the tree, named by MaterialTypeName; like its parent it keeps its own
         * StoreNum, independent of the rows held in dataList.
         */
        public static class ListBean {
            private String MaterialTypeName;
            private int StoreNum;

            private List<DataListBean> dataList;

            public String getMaterialTypeName() {
                return MaterialTypeName;
            }

            public void setMaterialTypeName(String MaterialTypeName) {
                this.MaterialTypeName = MaterialTypeName;
            }

            public int getStoreNum() {
                return StoreNum;
            }

            public void setStoreNum(int StoreNum) {
                this.StoreNum = StoreNum;
            }

            public List<DataListBean> getDataList() {
                return dataList;
            }

            public void setDataList(List<DataListBean> dataList) {
                this.dataList = dataList;
            }

            /**
             * One material row, and the only class in this tree that implements Serializable, so
             * it can be passed on alone through Java serialization while the group classes that
             * contain it cannot.
             */
            public static class DataListBean implements Serializable {
                /**
                 * Gropid is a long while CommID is an int, so ids read from here keep those
                 * different widths.
                 */
                private long Gropid;
                private int OrderCount;
                private String MaterialId;
                private int CommID;
                private String CommName;
                private String WareHouseId;
                private String WareHouseName;
                private String MaterialName;
                /**
                 * Price is a double but Num is a String, so computing price times quantity
                 * requires parsing Num first, and that parse fails on non-numeric text.
                 */
                private double Price;
                private String Num;
                private String UnitName;
                private String Brand; //  品牌
                private String Specification; //  规格
                private String ColorName; //  色号
                /**
                 * Unlike Num, the available count is an int and reads 0 when never set.
                 */
                private int StoreNum; //  可用数量
                /**
                 * wareName is a separate field from WareHouseName; each is set and read on its own
                 * and nothing here keeps them equal.
                 */
                private String wareName;//仓库的名称
                private String Property;//属性
                private String Spell;//拼音码

                public String getSpell() {
                    return Spell;
                }

                /**
                 * The parameter differs from the field only by case, which Java treats as a
                 * different name, so the assignment without this still writes the field Spell.
                 */
                public void setSpell(String spell) {
                    Spell = spell;
                }

                public String getProperty() {
                    return Property;
                }

                public void setProperty(String property) {
                    Property = property;
                }

                public String getWareName() {
                    return wareName;
                }

                public void setWareName(String wareName) {
                    this.wareName = wareName;
                }

                public long getGropid() {
                    return Gropid;
                }

                public void setGropid(long gropid) {
                    Gropid = gropid;
                }

                public int getOrderCount() {
                    return OrderCount;
                }

                public void setOrderCount(int orderCount) {
                    OrderCount = orderCount;
                }

                public String getMaterialId() {
                    return MaterialId;
                }

                public void setMaterialId(String materialId) {
                    MaterialId = materialId;
                }

                public int getCommID() {
                    return CommID;
                }

                public void setCommID(int commID) {
                    CommID = commID;
                }

                public String getCommName() {
                    return CommName;
                }

                public void setCommName(String commName) {
                    CommName = commName;
                }

                public String getWareHouseId() {
                    return WareHouseId;
                }

                public void setWareHouseId(String wareHouseId) {
                    WareHouseId = wareHouseId;
                }

                public String getWareHouseName() {
                    return WareHouseName;
                }

                public void setWareHouseName(String wareHouseName) {
                    WareHouseName = wareHouseName;
                }

                public String getMaterialName() {
                    return MaterialName;
                }

                public void setMaterialName(String MaterialName) {
                    this.MaterialName = MaterialName;
                }

                public double getPrice() {
                    return Price;
                }

                public void setPrice(double Price) {
                    this.Price = Price;
                }

                public String getNum() {
                    return Num;
                }

                public void setNum(String Num) {
                    this.Num = Num;
                }

                public String getUnitName() {
                    return UnitName;
                }

                public void setUnitName(String UnitName) {
                    this.UnitName = UnitName;
                }

                public String getBrand() {
                    return Brand;
                }

                public void setBrand(String Brand) {
                    this.Brand = Brand;
                }

                public String getSpecification() {
                    return Specification;
                }

                public void setSpecification(String Specification) {
                    this.Specification = Specification;
                }

                public String getColorName() {
                    return ColorName;
                }

                public void setColorName(String ColorName) {
                    this.ColorName = ColorName;
                }

                public int getStoreNum() {
                    return StoreNum;
                }

                public void setStoreNum(int StoreNum) {
                    this.StoreNum = StoreNum;
                }
            }
        }
    }
}
