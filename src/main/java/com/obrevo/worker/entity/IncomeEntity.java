/*
 * Models three levels of nesting under a code and a message: one DataBean holds a list of
 * ContentBean groups, and each group holds a list of ListBean rows. Each row carries an int type,
 * a long groupId and several amounts, ids and a date, with every amount kept as a String. Data
 * flows in only through setters and out only through getters; nothing totals or checks the
 * amounts.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class IncomeEntity implements Serializable {

    private int code;
    private String message;
    /**
     * Null until setData runs, so reaching a ListBean means checking data, content and list for
     * null in turn.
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
     * Each nested level implements Serializable, since serializing the outer object reaches every
     * object linked through these fields.
     */
    public static class DataBean implements Serializable {

        private List<DataBean.ContentBean> content;

        public List<DataBean.ContentBean> getContent() {
            return content;
        }

        public void setContent(List<DataBean.ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean implements Serializable {

            /**
             * This group's rows; the list may be null or empty, and nothing here keeps it sorted.
             */
            private List<DataBean.ContentBean.ListBean> list;

            public List<DataBean.ContentBean.ListBean> getList() {
                return list;
            }

            public void setList(List<DataBean.ContentBean.ListBean> list) {
                this.list = list;
            }

            public static class ListBean implements Serializable {

                private int type;
                /**
                 * Amount fields here are Strings, so a total such as "10.50" plus "2.25" must be
                 * parsed first; joining the Strings with + would give "10.502.25".
                 */
                private String clerkBonus;
                /**
                 * orderId is a String while groupId is a long; nothing here links the two.
                 */
                private String orderId;
                private String createDate;
                private String checkRecord;
                private String settleAmount;
                private String deductAmount;
                /**
                 * incomeAmount is stored as given, not computed from settleAmount and
                 * deductAmount.
                 */
                private String incomeAmount;
                /**
                 * A long, so ids above the int limit of 2147483647 are kept without overflow; when
                 * unset it reads 0.
                 */
                private long groupId;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getClerkBonus() {
                    return clerkBonus;
                }

                public void setClerkBonus(String clerkBonus) {
                    this.clerkBonus = clerkBonus;
                }

                public String getOrderId() {
                    return orderId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public String getCheckRecord() {
                    return checkRecord;
                }

                public void setCheckRecord(String checkRecord) {
                    this.checkRecord = checkRecord;
                }

                public String getSettleAmount() {
                    return settleAmount;
                }

                public void setSettleAmount(String settleAmount) {
                    this.settleAmount = settleAmount;
                }

                public String getDeductAmount() {
                    return deductAmount;
                }

                public void setDeductAmount(String deductAmount) {
                    this.deductAmount = deductAmount;
                }

                public String getIncomeAmount() {
                    return incomeAmount;
                }

                public void setIncomeAmount(String incomeAmount) {
                    this.incomeAmount = incomeAmount;
                }

                public long getGroupId() {
                    return groupId;
                }

                public void setGroupId(long groupId) {
                    this.groupId = groupId;
                }
            }
        }
    }
}
