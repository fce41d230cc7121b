/*
 * Groups two product lists under data: communityData.content with ContentBeanX rows and
 * countryData.content with ContentBean rows. Both row types share the name, price, mili and
 * picture fields, and the country rows add saleNumber and totalStock, both strings. The row
 * classes are separate types, so code handling both lists needs a branch or a mapping for each
 * type.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class LifePlannerRecommandEntity implements Serializable {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Either child may be null on its own; if communityData was never set,
     * getCommunityData().getContent() throws NullPointerException.
     */
    public static class DataBean implements Serializable {

        private DataBean.CommunityDataBean communityData;
        private DataBean.CountryDataBean countryData;

        public DataBean.CommunityDataBean getCommunityData() {
            return communityData;
        }

        public void setCommunityData(DataBean.CommunityDataBean communityData) {
            this.communityData = communityData;
        }

        public DataBean.CountryDataBean getCountryData() {
            return countryData;
        }

        public void setCountryData(DataBean.CountryDataBean countryData) {
            this.countryData = countryData;
        }

        public static class CommunityDataBean implements Serializable {

            /**
             * Kept as given, and the getter returns the stored list, so edits through it change
             * this object.
             */
            private List<DataBean.CommunityDataBean.ContentBeanX> content;

            public List<DataBean.CommunityDataBean.ContentBeanX> getContent() {
                return content;
            }

            public void setContent(List<DataBean.CommunityDataBean.ContentBeanX> content) {
                this.content = content;
            }

            /**
             * ContentBeanX and ContentBean are distinct types even though five of their fields
             * share names and types, so a ContentBeanX cannot be passed where a ContentBean is
             * expected.
             */
            public static class ContentBeanX implements Serializable {

                private String productName;
                /**
                 * sellPrice and marketPrice are strings, so a difference such as "120.00" minus
                 * "99.00" needs BigDecimal parsing and gives 21.00.
                 */
                private String sellPrice;
                private String marketPrice;
                private String mili;
                /**
                 * May be null or empty, so reading the first picture needs a size check, since
                 * get(0) on an empty list throws IndexOutOfBoundsException.
                 */
                private List<String> smallPicPathList;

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

                public String getMili() {
                    return mili;
                }

                public void setMili(String mili) {
                    this.mili = mili;
                }

                public List<String> getSmallPicPathList() {
                    return smallPicPathList;
                }

                public void setSmallPicPathList(List<String> smallPicPathList) {
                    this.smallPicPathList = smallPicPathList;
                }
            }
        }

        /**
         * Has the same shape as CommunityDataBean, a single list named content, but holds
         * ContentBean rows, which carry two more fields.
         */
        public static class CountryDataBean implements Serializable {

            private List<DataBean.CountryDataBean.ContentBean> content;

            public List<DataBean.CountryDataBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.CountryDataBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String productName;
                private String mili;
                /**
                 * saleNumber and totalStock are strings, unlike the int saleNumber in the order
                 * details bean; Integer.parseInt("35") yields 35, while a blank string throws
                 * NumberFormatException.
                 */
                private String saleNumber;
                /**
                 * Nothing here checks that saleNumber stays within totalStock; both are stored
                 * exactly as set.
                 */
                private String totalStock;
                private String sellPrice;
                private String marketPrice;
                /**
                 * The same rule holds as for the community rows: check the size before reading the
                 * first path.
                 */
                private List<String> smallPicPathList;

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getMili() {
                    return mili;
                }

                public void setMili(String mili) {
                    this.mili = mili;
                }

                public String getSaleNumber() {
                    return saleNumber;
                }

                public void setSaleNumber(String saleNumber) {
                    this.saleNumber = saleNumber;
                }

                public String getTotalStock() {
                    return totalStock;
                }

                public void setTotalStock(String totalStock) {
                    this.totalStock = totalStock;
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

                public List<String> getSmallPicPathList() {
                    return smallPicPathList;
                }

                public void setSmallPicPathList(List<String> smallPicPathList) {
                    this.smallPicPathList = smallPicPathList;
                }
            }
        }
    }
}
