/*
 * Mutable holder of six String values for a photo result, each reached through a plain getter and
 * setter that store and return the value unchanged; all start as null.
 */
package com.wz.idphoto.idphotoproCN_2.bean;

public class PhotosBean {

    private String code;
    private String cut_image;
    /**
     * has_print and show_rate are Strings as well, so a caller needing a flag or number must parse
     * them and handle null.
     */
    private String has_print;
    private String order_id;
    private String print_image;
    private String show_rate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCut_image() {
        return cut_image;
    }

    public void setCut_image(String cut_image) {
        this.cut_image = cut_image;
    }

    public String getHas_print() {
        return has_print;
    }

    public void setHas_print(String has_print) {
        this.has_print = has_print;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPrint_image() {
        return print_image;
    }

    public void setPrint_image(String print_image) {
        this.print_image = print_image;
    }

    public String getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(String show_rate) {
        this.show_rate = show_rate;
    }
}
