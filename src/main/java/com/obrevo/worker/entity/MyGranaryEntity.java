/*
 * Holds a nested, mutable tree of values: the outer object carries an int code and one DataBean,
 * which carries four String amounts, one MonthlyMiliBean of three String amounts and one
 * DetailBean wrapping a list of ContentBean rows. Nothing here computes or checks anything; each
 * getter returns exactly the value or reference the matching setter last stored, and object fields
 * stay null until set. Every nested class implements Serializable too, because Java serialization
 * of the outer object walks the whole graph and fails with NotSerializableException on any member
 * that is not serializable.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class MyGranaryEntity implements Serializable {

    private DataBean data;
    /**
     * Primitive, so an object whose setter was never called reports 0 rather than null, and
     * callers cannot tell an absent code from an explicit 0.
     */
    private int code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class DataBean implements Serializable {

        /**
         * The amounts are kept as text, so arithmetic or comparison needs parsing first; ordering
         * them as strings is not numeric order, e.g. "9" sorts after "10".
         */
        private String totalMili;
        private String buyProductMili;
        private String clerkProductMili;
        private String topicMili;
        /**
         * Null until setMonthlyMili runs, so reading getData().getMonthlyMili().getMonthlyIncome()
         * needs both data and monthlyMili to be set.
         */
        private DataBean.MonthlyMiliBean monthlyMili;
        private DataBean.DetailBean detail;

        public String getTotalMili() {
            return totalMili;
        }

        public void setTotalMili(String totalMili) {
            this.totalMili = totalMili;
        }

        public String getBuyProductMili() {
            return buyProductMili;
        }

        public void setBuyProductMili(String buyProductMili) {
            this.buyProductMili = buyProductMili;
        }

        public String getClerkProductMili() {
            return clerkProductMili;
        }

        public void setClerkProductMili(String clerkProductMili) {
            this.clerkProductMili = clerkProductMili;
        }

        public String getTopicMili() {
            return topicMili;
        }

        public void setTopicMili(String topicMili) {
            this.topicMili = topicMili;
        }

        public DataBean.MonthlyMiliBean getMonthlyMili() {
            return monthlyMili;
        }

        public void setMonthlyMili(DataBean.MonthlyMiliBean monthlyMili) {
            this.monthlyMili = monthlyMili;
        }

        public DataBean.DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DataBean.DetailBean detail) {
            this.detail = detail;
        }

        public static class DetailBean implements Serializable {

            /**
             * Stored by reference: setContent keeps the caller's list object itself, so later
             * changes to that list show through getContent, and serializing needs the actual list
             * implementation to be serializable.
             */
            private List<DataBean.DetailBean.ContentBean> content;

            public List<DataBean.DetailBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.DetailBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String type;
                private String orderId;
                private String viewNum;
                private String createDate;
                /**
                 * The one numeric amount in the tree; as a primitive double it reads 0.0 when
                 * never set, while its String siblings read null.
                 */
                private double clerkBonus;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getOrderId() {
                    return orderId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public String getViewNum() {
                    return viewNum;
                }

                public void setViewNum(String viewNum) {
                    this.viewNum = viewNum;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public double getClerkBonus() {
                    return clerkBonus;
                }

                public void setClerkBonus(double clerkBonus) {
                    this.clerkBonus = clerkBonus;
                }
            }
        }

        public static class MonthlyMiliBean implements Serializable {

            /**
             * All three monthly figures are Strings and no figure is derived from the others here;
             * nothing keeps them consistent with one another.
             */
            private String monthlyTotalIncome;
            private String monthlyIncome;
            private String monthlyRefund;

            public String getMonthlyTotalIncome() {
                return monthlyTotalIncome;
            }

            public void setMonthlyTotalIncome(String monthlyTotalIncome) {
                this.monthlyTotalIncome = monthlyTotalIncome;
            }

            public String getMonthlyIncome() {
                return monthlyIncome;
            }

            public void setMonthlyIncome(String monthlyIncome) {
                this.monthlyIncome = monthlyIncome;
            }

            public String getMonthlyRefund() {
                return monthlyRefund;
            }

            public void setMonthlyRefund(String monthlyRefund) {
                this.monthlyRefund = monthlyRefund;
            }
        }
    }
}
