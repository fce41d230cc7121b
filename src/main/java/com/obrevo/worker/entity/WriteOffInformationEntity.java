/*
 * Holds a success flag, a string code, a message and one nested record. That record names a
 * receiver, an order code and a store, and carries three item lists. Two of those lists use
 * separate bean types with identical fields, and the third is an untyped wildcard list. Values
 * pass through plain setters and getters with no validation or arithmetic, so callers must do any
 * totals or cross-checks between the quantity fields.
 */
package com.obrevo.worker.entity;

import java.math.BigDecimal;
import java.util.List;

public class WriteOffInformationEntity {

    /**
     * success is a primitive boolean, so an instance that was never filled in reads false.
     */
    private boolean success;
    /**
     * code is a String here, so comparing it with a number needs conversion. For example,
     * "0".equals(0) is false because the argument is an Integer.
     */
    private String code;
    private String message;
    /**
     * data starts null, so getData().getOrderCode() on a fresh instance throws
     * NullPointerException.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String goodReceiverMobile;
        private String goodReceiverName;
        private String orderCode;
        private String storeName;
        /**
         * These two lists hold different element types even though the elements share the same
         * fields. A list of one type cannot be assigned to the other, so moving an item across
         * means building a new bean and copying each field.
         */
        private List<VerificationedListBean> verificationedList;
        private List<CanVerificationListBean> canVerificationList;
        /**
         * As a wildcard list, its elements read back as Object and only null can be added to it.
         */
        private List<?> unshippedVerificationList;

        public String getGoodReceiverMobile() {
            return goodReceiverMobile;
        }

        public void setGoodReceiverMobile(String goodReceiverMobile) {
            this.goodReceiverMobile = goodReceiverMobile;
        }

        public String getGoodReceiverName() {
            return goodReceiverName;
        }

        public void setGoodReceiverName(String goodReceiverName) {
            this.goodReceiverName = goodReceiverName;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        /**
         * Returns the stored list, not a copy, so edits made through the result change this
         * record.
         */
        public List<?> getUnshippedVerificationList() {
            return unshippedVerificationList;
        }

        public void setUnshippedVerificationList(List<?> unshippedVerificationList) {
            this.unshippedVerificationList = unshippedVerificationList;
        }

        public List<VerificationedListBean> getVerificationedList() {
            return verificationedList;
        }

        public void setVerificationedList(List<VerificationedListBean> verificationedList) {
            this.verificationedList = verificationedList;
        }

        public List<CanVerificationListBean> getCanVerificationList() {
            return canVerificationList;
        }

        public void setCanVerificationList(List<CanVerificationListBean> canVerificationList) {
            this.canVerificationList = canVerificationList;
        }

        /**
         * Has the same twelve fields and accessor names as CanVerificationListBean, but neither
         * type extends the other, so code written against one does not accept the other.
         */
        public static class VerificationedListBean {

            private String productName;
            private String standard;
            /**
             * The quantity fields mix types. productItemNum, verifiedNum and canVerifyNum are
             * exact decimals, while refundedNum and refundingNum are doubles, so combining them
             * needs a conversion such as BigDecimal.valueOf(refundedNum). For example,
             * BigDecimal.valueOf(2.5) yields exactly 2.5.
             */
            private BigDecimal productItemNum;
            /**
             * unshippedNum is typed Object, unlike its BigDecimal neighbours, so it must be tested
             * and cast before any arithmetic.
             */
            private Object unshippedNum;
            /**
             * Price is a binary double, so sums can drift. For example, 0.1 + 0.2 gives
             * 0.30000000000000004, an error the BigDecimal fields avoid.
             */
            private double productPriceSale;
            private double refundedNum;
            private double refundingNum;
            /**
             * businessId and id are longs, so they hold values beyond the int range without
             * wrapping.
             */
            private long businessId;
            private String productPicPath;
            private long id;
            /**
             * The BigDecimal fields start null rather than zero, so calling verifiedNum.add on a
             * bean whose setter was never called throws NullPointerException. Compare amounts with
             * compareTo, because new BigDecimal("1.0").equals(new BigDecimal("1")) is false while
             * compareTo returns 0.
             */
            private BigDecimal verifiedNum;
            private BigDecimal canVerifyNum;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getStandard() {
                return standard;
            }

            public void setStandard(String standard) {
                this.standard = standard;
            }

            public BigDecimal getProductItemNum() {
                return productItemNum;
            }

            public void setProductItemNum(BigDecimal productItemNum) {
                this.productItemNum = productItemNum;
            }

            public Object getUnshippedNum() {
                return unshippedNum;
            }

            public void setUnshippedNum(Object unshippedNum) {
                this.unshippedNum = unshippedNum;
            }

            public double getProductPriceSale() {
                return productPriceSale;
            }

            public void setProductPriceSale(double productPriceSale) {
                this.productPriceSale = productPriceSale;
            }

            public double getRefundedNum() {
                return refundedNum;
            }

            public void setRefundedNum(double refundedNum) {
                this.refundedNum = refundedNum;
            }

            public double getRefundingNum() {
                return refundingNum;
            }

            public void setRefundingNum(double refundingNum) {
                this.refundingNum = refundingNum;
            }

            public long getBusinessId() {
                return businessId;
            }

            public void setBusinessId(long businessId) {
                this.businessId = businessId;
            }

            public String getProductPicPath() {
                return productPicPath;
            }

            public void setProductPicPath(String productPicPath) {
                this.productPicPath = productPicPath;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public BigDecimal getVerifiedNum() {
                return verifiedNum;
            }

            public void setVerifiedNum(BigDecimal verifiedNum) {
                this.verifiedNum = verifiedNum;
            }

            public BigDecimal getCanVerifyNum() {
                return canVerifyNum;
            }

            public void setCanVerifyNum(BigDecimal canVerifyNum) {
                this.canVerifyNum = canVerifyNum;
            }
        }

        public static class CanVerificationListBean {

            private String productName;
            private String standard;
            /**
             * The same mix of exact BigDecimal and double quantities applies here, so convert with
             * BigDecimal.valueOf before adding a refund count to an item count.
             */
            private BigDecimal productItemNum;
            private Object unshippedNum;
            private double productPriceSale;
            private double refundedNum;
            private double refundingNum;
            private long businessId;
            private String productPicPath;
            private long id;
            /**
             * Like the other bean, these BigDecimal fields start null, and values that differ only
             * in scale, such as 2.0 and 2, need compareTo rather than equals to match.
             */
            private BigDecimal verifiedNum;
            private BigDecimal canVerifyNum;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getStandard() {
                return standard;
            }

            public void setStandard(String standard) {
                this.standard = standard;
            }

            public BigDecimal getProductItemNum() {
                return productItemNum;
            }

            public void setProductItemNum(BigDecimal productItemNum) {
                this.productItemNum = productItemNum;
            }

            public Object getUnshippedNum() {
                return unshippedNum;
            }

            public void setUnshippedNum(Object unshippedNum) {
                this.unshippedNum = unshippedNum;
            }

            public double getProductPriceSale() {
                return productPriceSale;
            }

            public void setProductPriceSale(double productPriceSale) {
                this.productPriceSale = productPriceSale;
            }

            public double getRefundedNum() {
                return refundedNum;
            }

            public void setRefundedNum(double refundedNum) {
                this.refundedNum = refundedNum;
            }

            public double getRefundingNum() {
                return refundingNum;
            }

            public void setRefundingNum(double refundingNum) {
                this.refundingNum = refundingNum;
            }

            public long getBusinessId() {
                return businessId;
            }

            public void setBusinessId(long businessId) {
                this.businessId = businessId;
            }

            public String getProductPicPath() {
                return productPicPath;
            }

            public void setProductPicPath(String productPicPath) {
                this.productPicPath = productPicPath;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public BigDecimal getVerifiedNum() {
                return verifiedNum;
            }

            public void setVerifiedNum(BigDecimal verifiedNum) {
                this.verifiedNum = verifiedNum;
            }

            public BigDecimal getCanVerifyNum() {
                return canVerifyNum;
            }

            public void setCanVerifyNum(BigDecimal canVerifyNum) {
                this.canVerifyNum = canVerifyNum;
            }
        }
    }
}
