/*
 * Describes a reply whose order list sits three levels deep: under data, then page, then content.
 * Each ContentBean is one order with string links, amounts and ids, three int state fields and its
 * own list of ProductsBean items. Every class is a mutable Serializable bean with unchecked
 * getters and setters, so any level may be null until it is filled. The classes declare no
 * serialVersionUID, so Java derives one from each class's members, and adding or removing a field
 * changes it.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class JDOrderEntity implements Serializable {

    private int code;
    private DataBean data;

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

    /**
     * Reaching the orders takes getData().getPage().getContent(), and each step can return null,
     * so a caller must test each level before going deeper.
     */
    public static class DataBean implements Serializable {

        /**
         * Null until setPage runs; getPage returns the same PageBean object that was stored.
         */
        private DataBean.PageBean page;

        public DataBean.PageBean getPage() {
            return page;
        }

        public void setPage(DataBean.PageBean page) {
            this.page = page;
        }

        /**
         * Holds nothing but the content list.
         */
        public static class PageBean implements Serializable {

            /**
             * The list reference is kept as given, so adding to the returned list changes this
             * page's content directly.
             */
            private List<DataBean.PageBean.ContentBean> content;

            public List<DataBean.PageBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.PageBean.ContentBean> content) {
                this.content = content;
            }

            /**
             * One order row; its fields are private and independent, so setting productName does
             * not touch the products list or any other field.
             */
            public static class ContentBean implements Serializable {

                private String orderLink;
                private String detailUrl;
                private String udeskId;
                /**
                 * The order's items; this list sits beside the single productName,
                 * picProductSmall, specification and count fields, and nothing here derives one
                 * from the other.
                 */
                private List<DataBean.PageBean.ContentBean.ProductsBean> products;
                private String productName;
                /**
                 * Amounts are strings, so any sum needs parsing first: new
                 * BigDecimal("12.50").add(new BigDecimal("3.20")) gives 15.70, while an empty or
                 * null string makes the constructor throw.
                 */
                private String payAmount;
                private String picProductSmall;
                private String payUrl;
                private String refundUrl;
                private String id;
                private String afterSalesUrl;
                /**
                 * sysOrder, orderId and id are three independent strings, and no method links
                 * them.
                 */
                private String sysOrder;
                private String orderId;
                /**
                 * status, refundState and orderType are plain ints, so each reads 0 while its
                 * setter has never been called, and that cannot be told apart from a real 0.
                 */
                private int status;
                private int refundState;
                private int orderType;
                private String specification;
                /**
                 * count is a string, so numeric use needs parsing: Integer.parseInt("3") gives 3,
                 * but parseInt("") throws NumberFormatException.
                 */
                private String count;
                /**
                 * totalPayAmount and payAmount are separate strings, and nothing here checks that
                 * one matches the other or the items' prices.
                 */
                private String totalPayAmount;

                public String getOrderLink() {
                    return orderLink;
                }

                public void setOrderLink(String orderLink) {
                    this.orderLink = orderLink;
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

                public List<DataBean.PageBean.ContentBean.ProductsBean> getProducts() {
                    return products;
                }

                public void setProducts(List<DataBean.PageBean.ContentBean.ProductsBean> products) {
                    this.products = products;
                }

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getPayAmount() {
                    return payAmount;
                }

                public void setPayAmount(String payAmount) {
                    this.payAmount = payAmount;
                }

                public String getPicProductSmall() {
                    return picProductSmall;
                }

                public void setPicProductSmall(String picProductSmall) {
                    this.picProductSmall = picProductSmall;
                }

                public String getPayUrl() {
                    return payUrl;
                }

                public void setPayUrl(String payUrl) {
                    this.payUrl = payUrl;
                }

                public String getRefundUrl() {
                    return refundUrl;
                }

                public void setRefundUrl(String refundUrl) {
                    this.refundUrl = refundUrl;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAfterSalesUrl() {
                    return afterSalesUrl;
                }

                public void setAfterSalesUrl(String afterSalesUrl) {
                    this.afterSalesUrl = afterSalesUrl;
                }

                public String getSysOrder() {
                    return sysOrder;
                }

                public void setSysOrder(String sysOrder) {
                    this.sysOrder = sysOrder;
                }

                public String getOrderId() {
                    return orderId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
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

                public String getSpecification() {
                    return specification;
                }

                public void setSpecification(String specification) {
                    this.specification = specification;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getTotalPayAmount() {
                    return totalPayAmount;
                }

                public void setTotalPayAmount(String totalPayAmount) {
                    this.totalPayAmount = totalPayAmount;
                }

                /**
                 * One item within an order, holding six strings and no numbers.
                 */
                public static class ProductsBean implements Serializable {

                    private String productName;
                    /**
                     * sellPrice and count are both strings, so a line total needs both parsed:
                     * with BigDecimal, "9.90" times "2" gives 19.80.
                     */
                    private String sellPrice;
                    /**
                     * smallPicPath and picProductSmall are two distinct fields; setting one leaves
                     * the other as it was.
                     */
                    private String smallPicPath;
                    private String picProductSmall;
                    private String spec;
                    private String count;

                    public String getProductName() {
                        return productName;
                    }

                    public void setProductName(String productName) {
                        this.productName = productName;
                    }

                    public String getSellPrice() {
                        return sellPrice;
                    }

                    public void setSellPrice(String sellPrice) {
                        this.sellPrice = sellPrice;
                    }

                    public String getSmallPicPath() {
                        return smallPicPath;
                    }

                    public void setSmallPicPath(String smallPicPath) {
                        this.smallPicPath = smallPicPath;
                    }

                    public String getPicProductSmall() {
                        return picProductSmall;
                    }

                    public void setPicProductSmall(String picProductSmall) {
                        this.picProductSmall = picProductSmall;
                    }

                    public String getSpec() {
                        return spec;
                    }

                    public void setSpec(String spec) {
                        this.spec = spec;
                    }

                    public String getCount() {
                        return count;
                    }

                    public void setCount(String count) {
                        this.count = count;
                    }
                }
            }
        }
    }
}
