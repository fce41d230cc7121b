/*
 * Models a reply whose orders sit in data.content, each ContentBean being one flat order row. A
 * row holds ids, a product name, contact data, money amounts as strings and several int state
 * codes. The field names use underscores, and the getters and setters copy them (for example
 * getGrounding_id), so callers refer to them in that form.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class LifeOrderEntity implements Serializable {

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
         * Null until setContent runs; the getter returns the stored list itself, not a copy.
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
             * grounding_id is an int and order_id a string; a 0 in grounding_id means either a
             * value that was never set or a real 0.
             */
            private int grounding_id;
            private String product_name;
            private String order_id;
            /**
             * status, pay_type and bonus_state are ints that read 0 until set, and the meaning of
             * each value is not defined here.
             */
            private int status;
            /**
             * The money values pay_amount and clerk_bonus are strings, so arithmetic needs
             * parsing: new BigDecimal("20.00").subtract(new BigDecimal("1.50")) gives 18.50.
             */
            private String pay_amount;
            /**
             * create_date is a raw string with no parsing or time zone handling here, so ordering
             * by it is plain string comparison.
             */
            private String create_date;
            private int pay_type;
            private String link_name;
            private String link_phone;
            /**
             * link_name, link_phone and address are three separate strings with no format checks,
             * so any value, including null, is stored as given.
             */
            private String address;
            /**
             * count is an int here, unlike the string count in the JD order rows, so it needs no
             * parsing; it reads 0 until set.
             */
            private int count;
            /**
             * Stays null until setExpress_id is called.
             */
            private String express_id;
            private String clerk_bonus;
            private int bonus_state;

            public int getGrounding_id() {
                return grounding_id;
            }

            public void setGrounding_id(int grounding_id) {
                this.grounding_id = grounding_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getPay_amount() {
                return pay_amount;
            }

            public void setPay_amount(String pay_amount) {
                this.pay_amount = pay_amount;
            }

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public int getPay_type() {
                return pay_type;
            }

            public void setPay_type(int pay_type) {
                this.pay_type = pay_type;
            }

            public String getLink_name() {
                return link_name;
            }

            public void setLink_name(String link_name) {
                this.link_name = link_name;
            }

            public String getLink_phone() {
                return link_phone;
            }

            public void setLink_phone(String link_phone) {
                this.link_phone = link_phone;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getExpress_id() {
                return express_id;
            }

            public void setExpress_id(String express_id) {
                this.express_id = express_id;
            }

            public String getClerk_bonus() {
                return clerk_bonus;
            }

            public void setClerk_bonus(String clerk_bonus) {
                this.clerk_bonus = clerk_bonus;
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
