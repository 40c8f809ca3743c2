/*
 * Mutable data holder for an order result: a code string, a nested wrapper around a list of
 * strings, and a list of per-order records, each carrying spec, url, fee, id, time and several int
 * status fields. Every field is private and reached only through a matching getter and setter, and
 * no method validates or transforms anything, so whatever is set is returned unchanged. Reference
 * fields stay null and int fields stay 0 until set.
 */
package com.wz.idphoto.idphotoproCN_2.bean;

import java.util.List;

public class OrderBean {

    private String code;
    /**
     * Inside OrderBean the simple name DataBean resolves to the nested static class below, not to
     * the top-level DataBean of this package, so this field holds an order_list wrapper rather
     * than name, img and subname.
     */
    private DataBean data;
    private List<OrderListFinalOrderedBean> order_list_final_ordered;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this OrderBean; it is null until the setter runs.
     */
    public List<OrderListFinalOrderedBean> getOrder_list_final_ordered() {
        return order_list_final_ordered;
    }

    public void setOrder_list_final_ordered(List<OrderListFinalOrderedBean> order_list_final_ordered) {
        this.order_list_final_ordered = order_list_final_ordered;
    }

    /**
     * Being static, it can be created without an enclosing OrderBean; its only content is a list
     * of strings.
     */
    public static class DataBean {
        private List<String> order_list;

        public List<String> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<String> order_list) {
            this.order_list = order_list;
        }
    }

    /**
     * One record per element of order_list_final_ordered; its getter and setter names keep the
     * underscores of the field names.
     */
    public static class OrderListFinalOrderedBean {

        private int spec_id;
        private String spec_name;
        private String spec_spec;
        private String url;
        private String url_print;
        /**
         * fee and createTime are kept as text, so any arithmetic or date comparison needs the
         * caller to parse them first and handle null.
         */
        private String fee;
        private String serial_number;
        /**
         * These int fields default to 0 when never set, so a 0 read back cannot be told apart from
         * an absent value.
         */
        private int back_number;
        private int payment_state;
        private int is_print;
        private int order_state;
        private String createTime;
        private String order_id;
        private String order_id_print;

        public int getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public String getSpec_spec() {
            return spec_spec;
        }

        public void setSpec_spec(String spec_spec) {
            this.spec_spec = spec_spec;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl_print() {
            return url_print;
        }

        public void setUrl_print(String url_print) {
            this.url_print = url_print;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public int getBack_number() {
            return back_number;
        }

        public void setBack_number(int back_number) {
            this.back_number = back_number;
        }

        public int getPayment_state() {
            return payment_state;
        }

        public void setPayment_state(int payment_state) {
            this.payment_state = payment_state;
        }

        public int getIs_print() {
            return is_print;
        }

        public void setIs_print(int is_print) {
            this.is_print = is_print;
        }

        public int getOrder_state() {
            return order_state;
        }

        public void setOrder_state(int order_state) {
            this.order_state = order_state;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_id_print() {
            return order_id_print;
        }

        public void setOrder_id_print(String order_id_print) {
            this.order_id_print = order_id_print;
        }
    }
}
