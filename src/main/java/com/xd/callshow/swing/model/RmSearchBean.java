/*
 * Holds a list of strings under data, null until set.
 */
package com.xd.callshow.swing.model;

import java.util.List;

public class RmSearchBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
