/*
 * Holds a nested, serializable tree of values. The outer object carries an int code, a text
 * message and one DataBean, whose list of OrdersBean entries each describe an order by community,
 * block, unit and room text, an amount, a trade number and a time, plus one ItemsBean. ItemsBean
 * keeps a list of DetailsBean records and a separate list of strings, and no code here ties one to
 * the other. Nothing is computed: each getter returns the stored reference, so changing a returned
 * list changes this object.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field here changes it, and instances serialized before the change can no longer be
 * read back.
 */
public class PropertyPayInfoEntity implements Serializable {

    /**
     * Primitive, so it reads 0 until setCode runs; a caller cannot tell an unset code from a
     * stored 0.
     */
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        /**
         * Null until setOrders is called, so callers that iterate orders must check for null as
         * well as for an empty list.
         */
        private List<DataBean.OrdersBean> orders;

        public List<DataBean.OrdersBean> getOrders() {
            return orders;
        }

        public void setOrders(List<DataBean.OrdersBean> orders) {
            this.orders = orders;
        }

        public static class OrdersBean implements Serializable {

            private String communityName;
            private String block;
            private String unit;
            private String room;
            /**
             * One ItemsBean per order, not a list; the per-line data sits in its own lists.
             */
            private DataBean.OrdersBean.ItemsBean items;
            /**
             * Kept as text, so sums or comparisons need parsing first, and a value that is not a
             * number fails only at that point.
             */
            private String amount;
            private String tradeNo;
            /**
             * Stored as text with no parsing, so any ordering by time is left to the caller.
             */
            private String orderTime;

            public String getCommunityName() {
                return communityName;
            }

            public void setCommunityName(String communityName) {
                this.communityName = communityName;
            }

            public String getBlock() {
                return block;
            }

            public void setBlock(String block) {
                this.block = block;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getRoom() {
                return room;
            }

            public void setRoom(String room) {
                this.room = room;
            }

            public DataBean.OrdersBean.ItemsBean getItems() {
                return items;
            }

            public void setItems(DataBean.OrdersBean.ItemsBean items) {
                this.items = items;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getTradeNo() {
                return tradeNo;
            }

            public void setTradeNo(String tradeNo) {
                this.tradeNo = tradeNo;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public static class ItemsBean implements Serializable {

                private List<DataBean.OrdersBean.ItemsBean.DetailsBean> details;
                /**
                 * Plain strings beside the details list; nothing here keeps the two lists the same
                 * length.
                 */
                private List<String> itemStr;

                public List<DataBean.OrdersBean.ItemsBean.DetailsBean> getDetails() {
                    return details;
                }

                public void setDetails(List<DataBean.OrdersBean.ItemsBean.DetailsBean> details) {
                    this.details = details;
                }

                public List<String> getItemStr() {
                    return itemStr;
                }

                public void setItemStr(List<String> itemStr) {
                    this.itemStr = itemStr;
                }

                public static class DetailsBean implements Serializable {

                    private String payTypeName;
                    private String period;
                    /**
                     * Line amount, also text; nothing here checks that the line amounts add up to
                     * OrdersBean.amount.
                     */
                    private String amount;

                    public String getPayTypeName() {
                        return payTypeName;
                    }

                    public void setPayTypeName(String payTypeName) {
                        this.payTypeName = payTypeName;
                    }

                    public String getPeriod() {
                        return period;
                    }

                    public void setPeriod(String period) {
                        this.period = period;
                    }

                    public String getAmount() {
                        return amount;
                    }

                    public void setAmount(String amount) {
                        this.amount = amount;
                    }
                }
            }
        }
    }
}
