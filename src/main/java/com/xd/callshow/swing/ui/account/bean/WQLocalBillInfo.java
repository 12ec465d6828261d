/*
 * Pairs a month key with that month's bill tree, so a month's data can be stored and found again
 * by its date string.
 */
package com.xd.callshow.swing.ui.account.bean;

/** 一个月的账单（"yyyy-MM"） */
public class WQLocalBillInfo {
    private String date;
    private WQHomeBillBean jzHomeBillBean;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public WQHomeBillBean getJzHomeBillBean() { return jzHomeBillBean; }
    public void setJzHomeBillBean(WQHomeBillBean jzHomeBillBean) { this.jzHomeBillBean = jzHomeBillBean; }
}
