/*
 * Holds a recommended-product reply: success, code and message wrap one DataBean. DataBean carries
 * a totalCount, a linkUrl and a list of ProductListBean items, and each item may hold a list of
 * ScriptsBean tags with an icon, a name and a display type. Every class only stores and returns
 * what its setters receive, keeping the same list and object references. Many product fields are
 * typed Object, so they take any value and a caller must check the runtime type before using one.
 * Unset booleans read false, unset ints and longs read 0, and unset references read null.
 */
package com.obrevo.worker.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 推荐产品
 */

public class ODYRecommendProductEntity {

    /**
     * success and code are stored separately and nothing here keeps them consistent, so a caller
     * deciding on the outcome must choose which one to rely on.
     */
    private boolean success;
    /**
     * Unlike the int codes in the other entities, this code is a String, so compare it with equals
     * rather than ==.
     */
    private String code;
    private String message;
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

        /**
         * totalCount is set independently of productList, so it may differ from
         * productList.size(); paging logic should not assume the two match.
         */
        private int totalCount;
        /**
         * DataBean's linkUrl is an Object while each product's LinkUrl is a String, and the two
         * are unrelated fields.
         */
        private Object linkUrl;
        private List<ProductListBean> productList;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public Object getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(Object linkUrl) {
            this.linkUrl = linkUrl;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        public static class ProductListBean {

            private String detailUrl;
            /**
             * The field name starts with a capital letter and the setter's parameter is linkUrl,
             * so the assignment needs no this; getLinkUrl here returns this String, not DataBean's
             * Object.
             */
            private String LinkUrl;
            /**
             * id and skuId are both longs, and 0 is what they read when never set.
             */
            private long id;
            private String productName;
            private int type;
            private long skuId;
            /**
             * Prices are BigDecimal so exact decimal amounts are kept; compare them with
             * compareTo, because equals also compares scale, so 1.0 and 1.00 are unequal by equals
             * but compareTo returns 0.
             */
            private BigDecimal salePriceWithTax;
            private BigDecimal hermesPrice;
            /**
             * preferentialPrice is an Object, not a BigDecimal, so it cannot be used as a number
             * without a type check and conversion.
             */
            private Object preferentialPrice;
            private String picUrl;
            private Object productSubheading;
            private Object productSellingPoint;
            private Object mpAttributes;
            /**
             * canSale is an Object rather than a boolean, so it may be null, a Boolean or another
             * type; test it before relying on it.
             */
            private Object canSale;
            private Object priceInventoryDTO;
            private Object merchantProdAftersaleInDTO;
            private Object describeList;
            private Object merchantProdMediaList;
            private Object hermesPriceTag;
            /**
             * Integer rather than int, so hermesSubType and hermesType can be null, and unboxing a
             * null one into an int throws NullPointerException.
             */
            private Integer hermesSubType;
            private Object virtualVolume4sale;
            private Integer hermesType;
            /**
             * Null unless set, so a product without tags may carry null rather than an empty list.
             */
            private List<ScriptsBean> scripts;

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getLinkUrl() {
                return LinkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                LinkUrl = linkUrl;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public long getSkuId() {
                return skuId;
            }

            public void setSkuId(long skuId) {
                this.skuId = skuId;
            }

            public BigDecimal getSalePriceWithTax() {
                return salePriceWithTax;
            }

            public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
                this.salePriceWithTax = salePriceWithTax;
            }

            public BigDecimal getHermesPrice() {
                return hermesPrice;
            }

            public void setHermesPrice(BigDecimal hermesPrice) {
                this.hermesPrice = hermesPrice;
            }

            public Object getPreferentialPrice() {
                return preferentialPrice;
            }

            public void setPreferentialPrice(Object preferentialPrice) {
                this.preferentialPrice = preferentialPrice;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public Object getProductSubheading() {
                return productSubheading;
            }

            public void setProductSubheading(Object productSubheading) {
                this.productSubheading = productSubheading;
            }

            public Object getProductSellingPoint() {
                return productSellingPoint;
            }

            public void setProductSellingPoint(Object productSellingPoint) {
                this.productSellingPoint = productSellingPoint;
            }

            public Object getMpAttributes() {
                return mpAttributes;
            }

            public void setMpAttributes(Object mpAttributes) {
                this.mpAttributes = mpAttributes;
            }

            public Object getCanSale() {
                return canSale;
            }

            public void setCanSale(Object canSale) {
                this.canSale = canSale;
            }

            public Object getPriceInventoryDTO() {
                return priceInventoryDTO;
            }

            public void setPriceInventoryDTO(Object priceInventoryDTO) {
                this.priceInventoryDTO = priceInventoryDTO;
            }

            public Object getMerchantProdAftersaleInDTO() {
                return merchantProdAftersaleInDTO;
            }

            public void setMerchantProdAftersaleInDTO(Object merchantProdAftersaleInDTO) {
                this.merchantProdAftersaleInDTO = merchantProdAftersaleInDTO;
            }

            public Object getDescribeList() {
                return describeList;
            }

            public void setDescribeList(Object describeList) {
                this.describeList = describeList;
            }

            public Object getMerchantProdMediaList() {
                return merchantProdMediaList;
            }

            public void setMerchantProdMediaList(Object merchantProdMediaList) {
                this.merchantProdMediaList = merchantProdMediaList;
            }

            public Object getHermesPriceTag() {
                return hermesPriceTag;
            }

            public void setHermesPriceTag(Object hermesPriceTag) {
                this.hermesPriceTag = hermesPriceTag;
            }

            public Integer getHermesSubType() {
                return hermesSubType;
            }

            public void setHermesSubType(Integer hermesSubType) {
                this.hermesSubType = hermesSubType;
            }

            public Object getVirtualVolume4sale() {
                return virtualVolume4sale;
            }

            public void setVirtualVolume4sale(Object virtualVolume4sale) {
                this.virtualVolume4sale = virtualVolume4sale;
            }

            public Integer getHermesType() {
                return hermesType;
            }

            public void setHermesType(Integer hermesType) {
                this.hermesType = hermesType;
            }

            public List<ScriptsBean> getScripts() {
                return scripts;
            }

            public void setScripts(List<ScriptsBean> scripts) {
                this.scripts = scripts;
            }

            /**
             * One display tag for a product; its three fields are set and read independently of
             * each other.
             */
            public static class ScriptsBean {

                /**
                 * displayType is an int that reads 0 when unset, and this class only stores it
                 * without checking its range.
                 */
                private int displayType;
                private String scriptIconUrl;
                private String scriptName;

                public int getDisplayType() {
                    return displayType;
                }

                public void setDisplayType(int displayType) {
                    this.displayType = displayType;
                }

                public String getScriptName() {
                    return scriptName;
                }

                public void setScriptName(String scriptName) {
                    this.scriptName = scriptName;
                }

                public String getScriptIconUrl() {
                    return scriptIconUrl;
                }

                public void setScriptIconUrl(String scriptIconUrl) {
                    this.scriptIconUrl = scriptIconUrl;
                }
            }
        }
    }
}
