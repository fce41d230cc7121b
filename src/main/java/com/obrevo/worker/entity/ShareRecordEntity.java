/*
 * Holds a code, a DataBean and a message. The DataBean's content list carries ContentBean records,
 * each with an order id, product name, date, phone, paid amount, bonus and count as text, and an
 * int bonus state. Nothing is computed; each value reads back exactly as it was set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ShareRecordEntity implements Serializable {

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
         * Null until setContent is called; the getter returns the stored list itself, so callers
         * must null-check it and should not mutate it unless they mean to change the entity.
         */
        private List<DataBean.ContentBean> content;

        public List<DataBean.ContentBean> getContent() {
            return content;
        }

        public void setContent(List<DataBean.ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean implements Serializable {

            /**
             * Field and accessor names use underscores, so getOrder_id gives the bean property
             * order_id; renaming the fields or accessors changes those property names.
             */
            private String order_id;
            private String product_name;
            private String create_date;
            private String phone;
            /**
             * Amounts stay text, so adding pay_amount or clerk_bonus across records means parsing
             * each one, and a blank or malformed value fails only at that point.
             */
            private String pay_amount;
            private String clerk_bonus;
            /**
             * A count kept as text, unlike bonus_state, so it reads null rather than 0 when unset.
             */
            private String count;
            /**
             * Primitive int, so an unset state reads 0 and cannot be told apart from a stored 0.
             */
            private int bonus_state;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPay_amount() {
                return pay_amount;
            }

            public void setPay_amount(String pay_amount) {
                this.pay_amount = pay_amount;
            }

            public String getClerk_bonus() {
                return clerk_bonus;
            }

            public void setClerk_bonus(String clerk_bonus) {
                this.clerk_bonus = clerk_bonus;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public int getBonus_state() {
                return bonus_state;
            }

            public void setBonus_state(int bonus_state) {
                this.bonus_state = bonus_state;
            }
        }
    }
}
