/*
 * Plain Serializable holder for a name, a subname and an int img, all kept in public fields.
 */
package com.wz.idphoto.idphotoproCN_2.bean;

import java.io.Serializable;

public class DataBean implements Serializable {
    public String name;
    public int img;
    public String subname;

}
