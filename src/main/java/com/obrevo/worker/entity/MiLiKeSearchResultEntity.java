/*
 * Models a search response as serializable beans: an int code, a String message and a DataBean
 * split into four result sections. Each section is a wrapper whose only field is a content list of
 * its own nested ContentBean type. The four ContentBean classes are distinct types even where
 * their fields match, so each section's list can hold only its own kind. Nothing is parsed or
 * checked, so prices, counts and stock stay as the Strings that were stored. Reaching a result
 * takes three calls, getData(), a section getter and getContent(), and each of them can return
 * null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is derived from the class's shape. Changing any field or
 * method here or in a nested class makes previously serialized instances unreadable.
 */
public class MiLiKeSearchResultEntity implements Serializable {

    /**
     * Because this is a primitive int, an unset code reads as 0.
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
         * The four sections are set independently, and any of them may be null. A null section, a
         * section with a null content list and a section with an empty list are three separate
         * cases for a caller.
         */
        private DataBean.JdProductBean jdProduct;
        private DataBean.GroupProductBean groupProduct;
        private DataBean.RecommendProductBean recommendProduct;
        private DataBean.BulkProductBean bulkProduct;

        public DataBean.JdProductBean getJdProduct() {
            return jdProduct;
        }

        public void setJdProduct(DataBean.JdProductBean jdProduct) {
            this.jdProduct = jdProduct;
        }

        public DataBean.GroupProductBean getGroupProduct() {
            return groupProduct;
        }

        public void setGroupProduct(DataBean.GroupProductBean groupProduct) {
            this.groupProduct = groupProduct;
        }

        public DataBean.RecommendProductBean getRecommendProduct() {
            return recommendProduct;
        }

        public void setRecommendProduct(DataBean.RecommendProductBean recommendProduct) {
            this.recommendProduct = recommendProduct;
        }

        public DataBean.BulkProductBean getBulkProduct() {
            return bulkProduct;
        }

        public void setBulkProduct(DataBean.BulkProductBean bulkProduct) {
            this.bulkProduct = bulkProduct;
        }

        /**
         * A wrapper with a single content field. getContent returns the held list itself, so
         * changes made through it affect this section.
         */
        public static class BulkProductBean implements Serializable {

            private List<DataBean.BulkProductBean.ContentBean> content;

            public List<DataBean.BulkProductBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.BulkProductBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String linkUrl;
                private String productName;
                private String sellPrice;
                private String marketPrice;
                /**
                 * saleNumber and stock are Strings, not ints. Sorted as text, "10" comes before
                 * "9", so numeric ordering or totals need the values parsed first.
                 */
                private String saleNumber;
                private String stock;
                private String picProductSmall;

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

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

                public String getMarketPrice() {
                    return marketPrice;
                }

                public void setMarketPrice(String marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public String getSaleNumber() {
                    return saleNumber;
                }

                public void setSaleNumber(String saleNumber) {
                    this.saleNumber = saleNumber;
                }

                public String getStock() {
                    return stock;
                }

                public void setStock(String stock) {
                    this.stock = stock;
                }

                public String getPicProductSmall() {
                    return picProductSmall;
                }

                public void setPicProductSmall(String picProductSmall) {
                    this.picProductSmall = picProductSmall;
                }
            }
        }

        /**
         * GroupProductBean.ContentBean and RecommendProductBean.ContentBean have the same six
         * fields but are different classes. A List of one cannot be passed to the other section's
         * setContent, and moving entries between them needs a field-by-field copy.
         */
        public static class GroupProductBean implements Serializable {

            private List<DataBean.GroupProductBean.ContentBean> content;

            public List<DataBean.GroupProductBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.GroupProductBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String linkUrl;
                private String productName;
                private String sellPrice;
                private String marketPrice;
                /**
                 * miLi is kept as a String exactly as stored, with no conversion in this class.
                 */
                private String miLi;
                private String picProductSmall;

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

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

                public String getMarketPrice() {
                    return marketPrice;
                }

                public void setMarketPrice(String marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public String getMiLi() {
                    return miLi;
                }

                public void setMiLi(String miLi) {
                    this.miLi = miLi;
                }

                public String getPicProductSmall() {
                    return picProductSmall;
                }

                public void setPicProductSmall(String picProductSmall) {
                    this.picProductSmall = picProductSmall;
                }
            }
        }

        /**
         * This section's entries carry two int fields, productType and freightRule, which the
         * other three sections lack.
         */
        public static class JdProductBean implements Serializable {

            private List<DataBean.JdProductBean.ContentBean> content;

            public List<DataBean.JdProductBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.JdProductBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String linkUrl;
                private String productName;
                private String sellPrice;
                /**
                 * A primitive int, so an unset productType reads as 0.
                 */
                private int productType;
                private String marketPrice;
                /**
                 * jdProducrImg and picProductSmall are both held, and nothing here picks one over
                 * the other.
                 */
                private String jdProducrImg;
                private String picProductSmall;
                /**
                 * A primitive int here, while JdProductForListBean in the home-page entity uses
                 * Integer. Passing that Integer straight into setFreightRule unboxes it and throws
                 * NullPointerException when it is null, and an unset value here reads as 0 rather
                 * than null.
                 */
                private int freightRule;
                private String freeMailPrice;

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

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

                public int getProductType() {
                    return productType;
                }

                public void setProductType(int productType) {
                    this.productType = productType;
                }

                public String getMarketPrice() {
                    return marketPrice;
                }

                public void setMarketPrice(String marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public String getJdProducrImg() {
                    return jdProducrImg;
                }

                public void setJdProducrImg(String jdProducrImg) {
                    this.jdProducrImg = jdProducrImg;
                }

                public String getPicProductSmall() {
                    return picProductSmall;
                }

                public void setPicProductSmall(String picProductSmall) {
                    this.picProductSmall = picProductSmall;
                }

                public int getFreightRule() {
                    return freightRule;
                }

                public void setFreightRule(int freightRule) {
                    this.freightRule = freightRule;
                }

                public String getFreeMailPrice() {
                    return freeMailPrice;
                }

                public void setFreeMailPrice(String freeMailPrice) {
                    this.freeMailPrice = freeMailPrice;
                }
            }
        }

        /**
         * Structured like GroupProductBean, a wrapper around a single content list, but with its
         * own ContentBean type.
         */
        public static class RecommendProductBean implements Serializable {

            private List<DataBean.RecommendProductBean.ContentBean> content;

            public List<DataBean.RecommendProductBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.RecommendProductBean.ContentBean> content) {
                this.content = content;
            }

            /**
             * Holds the same fields as GroupProductBean.ContentBean. Any change to one class is
             * not reflected in the other.
             */
            public static class ContentBean implements Serializable {

                private String linkUrl;
                private String productName;
                private String sellPrice;
                private String marketPrice;
                private String miLi;
                private String picProductSmall;

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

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

                public String getMarketPrice() {
                    return marketPrice;
                }

                public void setMarketPrice(String marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public String getMiLi() {
                    return miLi;
                }

                public void setMiLi(String miLi) {
                    this.miLi = miLi;
                }

                public String getPicProductSmall() {
                    return picProductSmall;
                }

                public void setPicProductSmall(String picProductSmall) {
                    this.picProductSmall = picProductSmall;
                }
            }
        }
    }
}
