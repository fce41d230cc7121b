/*
 * Holds a nested order list: the outer object keeps a String code and one DataBean, whose own
 * field, also named data, is a list of DataBean1 orders. Each order carries its codes, status
 * text, URLs, a payment amount, a list of AllItemsBean products and one OperationsBean, which
 * groups six small beans that each have a single display flag, plus a String canRecart. Reaching
 * an order's products means walking getData().getData().get(i).getAllItems(), and every link in
 * that chain is null when the matching setter was never called. All nested classes implement
 * Serializable so the whole tree serializes together.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ODYOrderListEntity implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wraps the order list one level down: the outer getData() returns this DataBean and its own
     * getData() returns the List, so the two getters share a name but not a type.
     */
    public static class DataBean implements Serializable {

        /**
         * The element class is named DataBean1 because Java forbids a member class from having the
         * same simple name as an enclosing class, so calling it DataBean here would not compile.
         */
        private List<DataBean.DataBean1> data;

        public List<DataBean.DataBean1> getData() {
            return data;
        }

        public void setData(List<DataBean.DataBean1> data) {
            this.data = data;
        }

        /**
         * One order; all fields are plain stored values with no link between them and no checks in
         * the setters.
         */
        public static class DataBean1 implements Serializable {

            /**
             * The link fields (orderLink, payUrl, cardAuthenticationUrl, cardPwdUrl, refundUrl,
             * detailUrl) are Strings stored as given; nothing here checks their form.
             */
            private String orderLink;
            private String orderCode;
            /**
             * Products of the order, null until setAllItems runs; the getter hands back the very
             * list that was set, so changes through it affect this order.
             */
            private List<DataBean.DataBean1.AllItemsBean> allItems;
            private String udeskId;
            private String payUrl;
            private String cardAuthenticationUrl;
            private String cardPwdUrl;
            private String refundUrl;
            private String detailUrl;
            /**
             * Status is kept as two independent Strings, orderStatusStr and orderStatus; setting
             * one does not update the other.
             */
            private String orderStatusStr;
            private String orderStatus;
            /**
             * The countdown end time is a String; nothing here parses it or compares it with the
             * clock, so any countdown needs its own parsing.
             */
            private String countDownEndTimeStr;
            /**
             * Amount as text, while AllItemsBean.actualProductPriceSale is a Double, so adding or
             * comparing the two needs conversion.
             */
            private String paymentAmount;
            /**
             * Null until set; a flag inside it is read as getOperations().getCanPay().isDisplay(),
             * where both getOperations() and getCanPay() may return null.
             */
            private DataBean.DataBean1.OperationsBean operations;

            public String getOrderLink() {
                return orderLink;
            }

            public void setOrderLink(String orderLink) {
                this.orderLink = orderLink;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public List<DataBean.DataBean1.AllItemsBean> getAllItems() {
                return allItems;
            }

            public void setAllItems(List<DataBean.DataBean1.AllItemsBean> allItems) {
                this.allItems = allItems;
            }

            public String getUdeskId() {
                return udeskId;
            }

            public void setUdeskId(String udeskId) {
                this.udeskId = udeskId;
            }

            public String getPayUrl() {
                return payUrl;
            }

            public void setPayUrl(String payUrl) {
                this.payUrl = payUrl;
            }

            public String getCardAuthenticationUrl() {
                return cardAuthenticationUrl;
            }

            public void setCardAuthenticationUrl(String cardAuthenticationUrl) {
                this.cardAuthenticationUrl = cardAuthenticationUrl;
            }

            public String getCardPwdUrl() {
                return cardPwdUrl;
            }

            public void setCardPwdUrl(String cardPwdUrl) {
                this.cardPwdUrl = cardPwdUrl;
            }

            public String getRefundUrl() {
                return refundUrl;
            }

            public void setRefundUrl(String refundUrl) {
                this.refundUrl = refundUrl;
            }

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getOrderStatusStr() {
                return orderStatusStr;
            }

            public void setOrderStatusStr(String orderStatusStr) {
                this.orderStatusStr = orderStatusStr;
            }

            public String getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(String orderStatus) {
                this.orderStatus = orderStatus;
            }

            public String getCountDownEndTimeStr() {
                return countDownEndTimeStr;
            }

            public void setCountDownEndTimeStr(String countDownEndTimeStr) {
                this.countDownEndTimeStr = countDownEndTimeStr;
            }

            public String getPaymentAmount() {
                return paymentAmount;
            }

            public void setPaymentAmount(String paymentAmount) {
                this.paymentAmount = paymentAmount;
            }

            public DataBean.DataBean1.OperationsBean getOperations() {
                return operations;
            }

            public void setOperations(DataBean.DataBean1.OperationsBean operations) {
                this.operations = operations;
            }

            /**
             * One product line of an order; every field except actualProductPriceSale is a String,
             * including productPriceSale and productItemNum.
             */
            public static class AllItemsBean implements Serializable {

                private String productCname;
                private String productPriceSale;
                private String productPicPath;
                private String detailUrl;
                /**
                 * Boxed Double, so it is null when unset; assigning it to a primitive in that
                 * case, e.g. double p = item.getActualProductPriceSale(), throws
                 * NullPointerException.
                 */
                private Double actualProductPriceSale;
                private String standard;
                /**
                 * Kept as text like the price; arithmetic on it needs parsing, e.g.
                 * Integer.parseInt, which throws NumberFormatException for empty or non-numeric
                 * text.
                 */
                private String productItemNum;

                public String getProductCname() {
                    return productCname;
                }

                public void setProductCname(String productCname) {
                    this.productCname = productCname;
                }

                public String getProductPriceSale() {
                    return productPriceSale;
                }

                public void setProductPriceSale(String productPriceSale) {
                    this.productPriceSale = productPriceSale;
                }

                public String getProductPicPath() {
                    return productPicPath;
                }

                public void setProductPicPath(String productPicPath) {
                    this.productPicPath = productPicPath;
                }

                public String getDetailUrl() {
                    return detailUrl;
                }

                public void setDetailUrl(String detailUrl) {
                    this.detailUrl = detailUrl;
                }

                public Double getActualProductPriceSale() {
                    return actualProductPriceSale;
                }

                public void setActualProductPriceSale(Double actualProductPriceSale) {
                    this.actualProductPriceSale = actualProductPriceSale;
                }

                public String getStandard() {
                    return standard;
                }

                public void setStandard(String standard) {
                    this.standard = standard;
                }

                public String getProductItemNum() {
                    return productItemNum;
                }

                public void setProductItemNum(String productItemNum) {
                    this.productItemNum = productItemNum;
                }
            }

            /**
             * Gathers one bean per operation, each exposing isDisplay(); canRecart alone is a
             * plain String, read with getCanRecart() and having no isDisplay().
             */
            public static class OperationsBean implements Serializable {

                /**
                 * Each of these six references is null until its setter runs, which is different
                 * from the false that an unset display flag inside a present bean returns.
                 */
                private DataBean.DataBean1.OperationsBean.CanAfterSaleBean canAfterSale;
                private DataBean.DataBean1.OperationsBean.CanCancelBean canCancel;
                private DataBean.DataBean1.OperationsBean.CanConfirmReceiveBean canConfirmReceive;
                private DataBean.DataBean1.OperationsBean.CanDeleteBean canDelete;
                private DataBean.DataBean1.OperationsBean.CanGetCarmineBean canGetCarmine;
                private DataBean.DataBean1.OperationsBean.CanPayBean canPay;
                /**
                 * A String rather than a bean, so any check on it is a String comparison, not a
                 * boolean read.
                 */
                private String canRecart;

                public DataBean.DataBean1.OperationsBean.CanAfterSaleBean getCanAfterSale() {
                    return canAfterSale;
                }

                public void setCanAfterSale(DataBean.DataBean1.OperationsBean.CanAfterSaleBean canAfterSale) {
                    this.canAfterSale = canAfterSale;
                }

                public DataBean.DataBean1.OperationsBean.CanCancelBean getCanCancel() {
                    return canCancel;
                }

                public void setCanCancel(DataBean.DataBean1.OperationsBean.CanCancelBean canCancel) {
                    this.canCancel = canCancel;
                }

                public DataBean.DataBean1.OperationsBean.CanConfirmReceiveBean getCanConfirmReceive() {
                    return canConfirmReceive;
                }

                public void setCanConfirmReceive(DataBean.DataBean1.OperationsBean.CanConfirmReceiveBean canConfirmReceive) {
                    this.canConfirmReceive = canConfirmReceive;
                }

                public DataBean.DataBean1.OperationsBean.CanDeleteBean getCanDelete() {
                    return canDelete;
                }

                public void setCanDelete(DataBean.DataBean1.OperationsBean.CanDeleteBean canDelete) {
                    this.canDelete = canDelete;
                }

                public DataBean.DataBean1.OperationsBean.CanGetCarmineBean getCanGetCarmine() {
                    return canGetCarmine;
                }

                public void setCanGetCarmine(DataBean.DataBean1.OperationsBean.CanGetCarmineBean canGetCarmine) {
                    this.canGetCarmine = canGetCarmine;
                }

                public DataBean.DataBean1.OperationsBean.CanPayBean getCanPay() {
                    return canPay;
                }

                public void setCanPay(DataBean.DataBean1.OperationsBean.CanPayBean canPay) {
                    this.canPay = canPay;
                }

                public String getCanRecart() {
                    return canRecart;
                }

                public void setCanRecart(String canRecart) {
                    this.canRecart = canRecart;
                }

                /**
                 * The six Can...Bean classes share one shape, a single boolean display, yet are
                 * distinct types; a CanPayBean cannot be passed to setCanCancel, for example.
                 */
                public static class CanAfterSaleBean implements Serializable {

                    /**
                     * Primitive, so it reads false when never set.
                     */
                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }
                }

                public static class CanCancelBean implements Serializable {

                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }
                }

                public static class CanConfirmReceiveBean implements Serializable {

                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }
                }

                public static class CanDeleteBean implements Serializable {

                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }
                }

                public static class CanGetCarmineBean implements Serializable {

                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }
                }

                /**
                 * No constructor is declared, so Java supplies the public no-argument one; an
                 * instance starts with display false and is filled through setDisplay.
                 */
                public static class CanPayBean implements Serializable {

                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }
                }
            }
        }
    }
}
