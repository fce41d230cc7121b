/*
 * Holds shipping details under data.logistics as two lists. The waybill rows each hold one
 * deliveryOrderId string, and the track rows each hold a content string and a msgTime string.
 * Every level is a Serializable bean with no logic, so ordering, duplicates and formats are
 * whatever was set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class JDOrderLogisticsEntity implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * Null until setLogistics is called, so callers need to check it before reading either
         * list.
         */
        private DataBean.LogisticsBean logistics;

        public DataBean.LogisticsBean getLogistics() {
            return logistics;
        }

        public void setLogistics(DataBean.LogisticsBean logistics) {
            this.logistics = logistics;
        }

        public static class LogisticsBean implements Serializable {

            private List<DataBean.LogisticsBean.WaybillCodeBean> waybillCode;
            /**
             * The two lists are independent: an order with two waybills and five track entries
             * keeps sizes 2 and 5, and nothing links their elements.
             */
            private List<DataBean.LogisticsBean.OrderTrackBean> orderTrack;

            public List<DataBean.LogisticsBean.WaybillCodeBean> getWaybillCode() {
                return waybillCode;
            }

            public void setWaybillCode(List<DataBean.LogisticsBean.WaybillCodeBean> waybillCode) {
                this.waybillCode = waybillCode;
            }

            public List<DataBean.LogisticsBean.OrderTrackBean> getOrderTrack() {
                return orderTrack;
            }

            public void setOrderTrack(List<DataBean.LogisticsBean.OrderTrackBean> orderTrack) {
                this.orderTrack = orderTrack;
            }

            public static class OrderTrackBean implements Serializable {

                private String content;
                /**
                 * msgTime is kept as a string, so sorting entries by it compares characters, not
                 * times: "9:00" sorts after "10:00" because '9' is greater than '1'.
                 */
                private String msgTime;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getMsgTime() {
                    return msgTime;
                }

                public void setMsgTime(String msgTime) {
                    this.msgTime = msgTime;
                }
            }

            public static class WaybillCodeBean implements Serializable {

                /**
                 * The only field in a waybill row; it stays null until set.
                 */
                private String deliveryOrderId;

                public String getDeliveryOrderId() {
                    return deliveryOrderId;
                }

                public void setDeliveryOrderId(String deliveryOrderId) {
                    this.deliveryOrderId = deliveryOrderId;
                }
            }
        }
    }
}
