/*
 * Holds a result made of a String code, a message, a boolean success flag and one DataBean. The
 * DataBean has a long id, a String detailUrl and a long run of untyped fields. Unlike
 * PropertyNeedPayInfoEntity, code is a String here and neither class implements Serializable. Both
 * classes are plain mutable beans with no constructors or checks, so every reference reads null
 * until set, and getData() returns null when nothing was stored.
 */
package com.obrevo.worker.entity;

public class SearchIdByCodeEntity {

    private String code;
    private String message;
    private DataBean data;
    /**
     * Primitive boolean, so an instance that never had setSuccess called reads false, the same as
     * an explicit failure.
     */
    private boolean success;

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

    /**
     * Static nested class, so it can be built without an outer SearchIdByCodeEntity. Of its 23
     * fields, id is the only primitive, detailUrl the only String, and the other 21 are Object.
     */
    public static class DataBean {
        /**
         * { id:商品id
         *   productName:商品名
         *   picUrl:图片地址
         *   hermesPrice:商品原价
         *   preferentialPrice:商品优惠价
         *   detailUrl:服务器地址
         * }
         */

        private long id;
        /**
         * Object-typed fields return exactly what was stored. A caller expecting, say, a String
         * productName must check with instanceof first, since casting a value of another type
         * throws ClassCastException.
         */
        private Object type;
        private Object productName;
        private Object skuId;
        private Object salePriceWithTax;
        /**
         * hermesPrice and preferentialPrice are untyped, so comparing them needs each converted to
         * a number first. Nothing in this class relates the two.
         */
        private Object hermesPrice;
        private Object preferentialPrice;
        private Object picUrl;
        private Object scripts;
        private Object productSubheading;
        private Object productSellingPoint;
        private Object mpAttributes;
        /**
         * Object rather than boolean, so it reads null, not false, when unset. A null must be
         * handled before any Boolean unboxing.
         */
        private Object canSale;
        private Object priceInventoryDTO;
        private Object pointPriceVO;
        private Object merchantProdAftersaleInDTO;
        private Object describeList;
        private Object merchantProdMediaList;
        private Object hermesPriceTag;
        private Object hermesSubType;
        private Object virtualVolume4sale;
        private Object hermesType;
        /**
         * The only String-typed field in DataBean, so it is the only getter whose value can be
         * used as text without a cast.
         */
        private String detailUrl;

        /**
         * Primitive long, so an unset id reads 0 and cannot be told apart from an explicit 0.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Object getProductName() {
            return productName;
        }

        public void setProductName(Object productName) {
            this.productName = productName;
        }

        public Object getType() {
            return type;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public Object getSkuId() {
            return skuId;
        }

        public void setSkuId(Object skuId) {
            this.skuId = skuId;
        }

        public Object getSalePriceWithTax() {
            return salePriceWithTax;
        }

        public void setSalePriceWithTax(Object salePriceWithTax) {
            this.salePriceWithTax = salePriceWithTax;
        }

        public Object getHermesPrice() {
            return hermesPrice;
        }

        public void setHermesPrice(Object hermesPrice) {
            this.hermesPrice = hermesPrice;
        }

        public Object getPreferentialPrice() {
            return preferentialPrice;
        }

        public void setPreferentialPrice(Object preferentialPrice) {
            this.preferentialPrice = preferentialPrice;
        }

        public Object getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(Object picUrl) {
            this.picUrl = picUrl;
        }

        public Object getScripts() {
            return scripts;
        }

        public void setScripts(Object scripts) {
            this.scripts = scripts;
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

        public Object getPointPriceVO() {
            return pointPriceVO;
        }

        public void setPointPriceVO(Object pointPriceVO) {
            this.pointPriceVO = pointPriceVO;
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

        public Object getHermesSubType() {
            return hermesSubType;
        }

        public void setHermesSubType(Object hermesSubType) {
            this.hermesSubType = hermesSubType;
        }

        public Object getVirtualVolume4sale() {
            return virtualVolume4sale;
        }

        public void setVirtualVolume4sale(Object virtualVolume4sale) {
            this.virtualVolume4sale = virtualVolume4sale;
        }

        public Object getHermesType() {
            return hermesType;
        }

        public void setHermesType(Object hermesType) {
            this.hermesType = hermesType;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }
    }
}
