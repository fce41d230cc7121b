/*
 * Holds a reply made of an int code, a message and a data payload that carries two parallel
 * product lists, one under furniture and one under market. Each list entry keeps a product name,
 * the mili value, a sale number, sell and market prices as text, and a list of picture paths.
 * Every type is a mutable bean whose getters hand back the stored references unchanged. Every
 * nested type implements Serializable, so the whole tree can go through Java serialization as one
 * object graph.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class LifeRecommandEntity implements Serializable {

    /**
     * Stays 0 when never set, so a reply with no code reads the same as one whose code really is
     * 0.
     */
    private int code;
    private String message;
    /**
     * May be null, and so may furniture and market below it; getData().getFurniture().getContent()
     * throws NullPointerException unless each level is checked first.
     */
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
     * Default Java serialization writes every non-transient field, so this type and each type
     * nested in it must be Serializable, or writing the outer entity fails with
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private DataBean.FurnitureBean furniture;
        private DataBean.MarketBean market;

        public DataBean.FurnitureBean getFurniture() {
            return furniture;
        }

        public void setFurniture(DataBean.FurnitureBean furniture) {
            this.furniture = furniture;
        }

        public DataBean.MarketBean getMarket() {
            return market;
        }

        public void setMarket(DataBean.MarketBean market) {
            this.market = market;
        }

        public static class FurnitureBean implements Serializable {

            /**
             * The declared type List is not Serializable itself; the list actually set must be
             * one, as ArrayList is, or serializing the entity fails.
             */
            private List<DataBean.FurnitureBean.ContentBeanX> content;

            /**
             * Returns the stored list itself, not a copy, so adding or removing entries through it
             * changes this bean.
             */
            public List<DataBean.FurnitureBean.ContentBeanX> getContent() {
                return content;
            }

            public void setContent(List<DataBean.FurnitureBean.ContentBeanX> content) {
                this.content = content;
            }

            /**
             * Has the same fields as MarketBean.ContentBean but is a separate type, so an entry
             * cannot move between the two lists and code that handles both lists is written once
             * per type.
             */
            public static class ContentBeanX implements Serializable {

                private String productName;
                private String mili;
                private String saleNumber;
                /**
                 * Prices stay as text and nothing here parses them; compare them as numbers, since
                 * as strings "9".compareTo("15") is positive though 9 is less than 15.
                 */
                private String sellPrice;
                private String marketPrice;
                /**
                 * Null when unset, which is a different state from an empty list, so callers check
                 * for both before showing a picture.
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

        /**
         * Mirrors FurnitureBean and is filled on its own; nothing ties the lengths or order of the
         * two lists together.
         */
        public static class MarketBean implements Serializable {

            private List<DataBean.MarketBean.ContentBean> content;

            public List<DataBean.MarketBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.MarketBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String productName;
                private String mili;
                private String saleNumber;
                /**
                 * Text like the furniture prices, so parse both sellPrice and marketPrice before
                 * working out any difference.
                 */
                private String sellPrice;
                private String marketPrice;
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
