/*
 * Holds one month of bills as a three-level tree: month totals and neighbouring month labels at
 * the top, a list of days below that, and each day's list of single entries at the bottom. Amounts
 * are kept as strings. Nothing here adds up entries into day or month totals, so the totals match
 * the entries only if the code that fills this object keeps them in step.
 */
package com.xd.callshow.swing.ui.account.bean;

import java.util.List;

/** 一个月的账单：月收入、月支出和按日的明细 */
public class WQHomeBillBean {
    /**
     * Starts as "0" rather than null, so a month with no data still reads as a zero amount;
     * calling the setter with null still replaces it.
     */
    private String totalIncomeAmount = "0";
    private String totalExpenditureAmount = "0";
    private String lastMonth;
    private String nextMonth;
    /**
     * Null until set, because no empty list is created here, so callers must check before
     * iterating.
     */
    private List<DailyBillDetail> dailyBillDetailList;

    public String getTotalIncomeAmount() { return totalIncomeAmount; }
    public void setTotalIncomeAmount(String totalIncomeAmount) { this.totalIncomeAmount = totalIncomeAmount; }
    public String getTotalExpenditureAmount() { return totalExpenditureAmount; }
    public void setTotalExpenditureAmount(String totalExpenditureAmount) { this.totalExpenditureAmount = totalExpenditureAmount; }
    public String getLastMonth() { return lastMonth; }
    public void setLastMonth(String lastMonth) { this.lastMonth = lastMonth; }
    public String getNextMonth() { return nextMonth; }
    public void setNextMonth(String nextMonth) { this.nextMonth = nextMonth; }
    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<DailyBillDetail> getDailyBillDetailList() { return dailyBillDetailList; }
    public void setDailyBillDetailList(List<DailyBillDetail> dailyBillDetailList) { this.dailyBillDetailList = dailyBillDetailList; }

    /** 一天的账单 */
    public static class DailyBillDetail {
        /**
         * Day id that entries point to through dailyBillId; nothing here checks that link.
         */
        private long id;
        private String billDate;
        private String weekFlag;
        /**
         * Day totals default to "0", as the month totals do.
         */
        private String incomeAmount = "0";
        private String expenditureAmount = "0";
        /**
         * Null until set, like the month's day list.
         */
        private List<UserAccountBook> userAccountBooks;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getBillDate() { return billDate; }
        public void setBillDate(String billDate) { this.billDate = billDate; }
        public String getWeekFlag() { return weekFlag; }
        public void setWeekFlag(String weekFlag) { this.weekFlag = weekFlag; }
        public String getIncomeAmount() { return incomeAmount; }
        public void setIncomeAmount(String incomeAmount) { this.incomeAmount = incomeAmount; }
        public String getExpenditureAmount() { return expenditureAmount; }
        public void setExpenditureAmount(String expenditureAmount) { this.expenditureAmount = expenditureAmount; }
        public List<UserAccountBook> getUserAccountBooks() { return userAccountBooks; }
        public void setUserAccountBooks(List<UserAccountBook> userAccountBooks) { this.userAccountBooks = userAccountBooks; }

        /** 一笔账单 */
        public static class UserAccountBook {
            private long id;
            private long dailyBillId;
            //记账类型  1.收入 2.支出
            private int billType;
            /**
             * Stored apart from billType, so the shown name and the numeric type can disagree if
             * they are set inconsistently.
             */
            private String billTypeName;
            private String billName;
            /**
             * Unlike the totals, this amount has no default and can be null.
             */
            private String billAmount;
            private String billDate;
            private String remarks;

            public long getId() { return id; }
            public void setId(long id) { this.id = id; }
            public long getDailyBillId() { return dailyBillId; }
            public void setDailyBillId(long dailyBillId) { this.dailyBillId = dailyBillId; }
            public int getBillType() { return billType; }
            public void setBillType(int billType) { this.billType = billType; }
            public String getBillTypeName() { return billTypeName; }
            public void setBillTypeName(String billTypeName) { this.billTypeName = billTypeName; }
            public String getBillName() { return billName; }
            public void setBillName(String billName) { this.billName = billName; }
            public String getBillAmount() { return billAmount; }
            public void setBillAmount(String billAmount) { this.billAmount = billAmount; }
            public String getBillDate() { return billDate; }
            public void setBillDate(String billDate) { this.billDate = billDate; }
            public String getRemarks() { return remarks; }
            public void setRemarks(String remarks) { this.remarks = remarks; }
        }
    }
}
