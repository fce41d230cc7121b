/*
 * Holds an order listing as a tree of plain serializable beans. The top level carries an int code,
 * a String message and a DataBean whose content list has one ContentBean per order, and each order
 * may list GiveawayOrderDtoListBean items. Every class only stores and returns values through
 * getter and setter pairs, with no validation, conversion or derived state. Setters keep the
 * reference they are given, so a list passed in or read back is the same instance the bean holds,
 * and changes made through it show in the bean. Every nested type implements Serializable, which
 * Java serialization needs for each bean in the tree, while the lists serialize only if their
 * runtime implementation does.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The class declares no serialVersionUID, so the runtime derives one from the class's shape.
 * Adding, removing or renaming a field or method therefore makes instances written before the
 * change fail to deserialize.
 */
public class MiLiKeOrderEntity implements Serializable {

    /**
     * Because this is a primitive int, an instance whose code was never set reports 0, and a
     * caller cannot tell that apart from a real 0.
     */
    private int code;
    /**
     * This is null until setData is called. Reaching orders through getData().getContent() needs a
     * null check at both levels.
     */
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

    /**
     * Declared static so it can be created without an enclosing MiLiKeOrderEntity. A non-static
     * inner class would need one and would serialize a hidden reference to it.
     */
    public static class DataBean implements Serializable {

        /**
         * Null and an empty list are distinct states here: null means the list was never set,
         * while empty means it was set with no orders.
         */
        private List<DataBean.ContentBean> content;

        public List<DataBean.ContentBean> getContent() {
            return content;
        }

        public void setContent(List<DataBean.ContentBean> content) {
            this.content = content;
        }

        /**
         * Field names mix camelCase with underscores, and each accessor copies its field name
         * exactly, for example getLink_phone and getOrder_id. JavaBeans introspection therefore
         * reports properties such as link_phone verbatim, and renaming a field or its accessor
         * changes the property name seen by any tool reading these beans.
         */
        public static class ContentBean implements Serializable {

            private String orderLink;
            /**
             * status, productType, id, refundState and orderType are primitive ints. Each reads as
             * 0 when never set, the same as an explicit 0.
             */
            private int status;
            private String payUrl;
            private String link_phone;
            private int productType;
            private int id;
            private String express_id;
            private String order_id;
            private String user_id;
            private String product_name;
            /**
             * Amount, bonus and price fields are Strings, not numbers. The bean keeps the text as
             * given, so "12.50" and "12.5" compare unequal as strings, and summing or comparing
             * them needs explicit parsing first.
             */
            private String sellAmount;
            private String imgUrl;
            private String detailUrl;
            private String udeskId;
            private String refundUrl;
            private String pay_amount;
            private String clerk_bonus;
            private String specification;
            private int refundState;
            private int orderType;
            /**
             * This is null when no giveaway list was set, which differs from a set but empty list.
             * Iterate only after a null check.
             */
            private List<DataBean.ContentBean.GiveawayOrderDtoListBean> giveawayOrderDtoList;
            private String link;
            private String order_amount;
            private String sell_price;

            public String getOrderLink() {
                return orderLink;
            }

            public void setOrderLink(String orderLink) {
                this.orderLink = orderLink;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getPayUrl() {
                return payUrl;
            }

            public void setPayUrl(String payUrl) {
                this.payUrl = payUrl;
            }

            public String getLink_phone() {
                return link_phone;
            }

            public void setLink_phone(String link_phone) {
                this.link_phone = link_phone;
            }

            public int getProductType() {
                return productType;
            }

            public void setProductType(int productType) {
                this.productType = productType;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getExpress_id() {
                return express_id;
            }

            public void setExpress_id(String express_id) {
                this.express_id = express_id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getSellAmount() {
                return sellAmount;
            }

            public void setSellAmount(String sellAmount) {
                this.sellAmount = sellAmount;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getUdeskId() {
                return udeskId;
            }

            public void setUdeskId(String udeskId) {
                this.udeskId = udeskId;
            }

            public String getRefundUrl() {
                return refundUrl;
            }

            public void setRefundUrl(String refundUrl) {
                this.refundUrl = refundUrl;
            }

            public String getPay_amount() {
                return pay_amount;
            }

            public void setPay_amount(String pay_amount) {
                this.pay_amount = pay_amount;
            }

            public String getClerk_bonus() {
                return clerk_bonus;
            }

            public void setClerk_bonus(String clerk_bonus) {
                this.clerk_bonus = clerk_bonus;
            }

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public int getRefundState() {
                return refundState;
            }

            public void setRefundState(int refundState) {
                this.refundState = refundState;
            }

            public int getOrderType() {
                return orderType;
            }

            public void setOrderType(int orderType) {
                this.orderType = orderType;
            }

            /**
             * Returns the held list itself, not a copy, so adding to or removing from it changes
             * this order's giveaways.
             */
            public List<DataBean.ContentBean.GiveawayOrderDtoListBean> getGiveawayOrderDtoList() {
                return giveawayOrderDtoList;
            }

            public void setGiveawayOrderDtoList(List<DataBean.ContentBean.GiveawayOrderDtoListBean> giveawayOrderDtoList) {
                this.giveawayOrderDtoList = giveawayOrderDtoList;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public void setOrder_amount(String order_amount) {
                this.order_amount = order_amount;
            }

            public String getSell_price() {
                return sell_price;
            }

            public void setSell_price(String sell_price) {
                this.sell_price = sell_price;
            }

            /**
             * Carries only two Strings per giveaway. Its full name from outside the file is
             * MiLiKeOrderEntity.DataBean.ContentBean.GiveawayOrderDtoListBean.
             */
            public static class GiveawayOrderDtoListBean implements Serializable {

                private String productName;
                private String imagePath;

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getImagePath() {
                    return imagePath;
                }

                public void setImagePath(String imagePath) {
                    this.imagePath = imagePath;
                }
            }
        }
    }
}
