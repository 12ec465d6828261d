/*
 * Turns either a day or a single entry into one row for a sectioned list adapter. Each constructor
 * fills just one of the two fields, and the entry constructor always marks its row as not a
 * header.
 */
package com.xd.callshow.swing.ui.account.bean

import com.chad.library.adapter.base.entity.SectionEntity

/** 月账单列表的一行：日期头或一笔账单 */
class WQHomeSection : SectionEntity {
    override val isHeader: Boolean
    var dailyBillDetail: WQHomeBillBean.DailyBillDetail? = null
    var userAccountBook: WQHomeBillBean.DailyBillDetail.UserAccountBook? = null

    constructor(isHeader: Boolean, detail: WQHomeBillBean.DailyBillDetail) {
        this.isHeader = isHeader
        this.dailyBillDetail = detail
    }

    constructor(item: WQHomeBillBean.DailyBillDetail.UserAccountBook) {
        this.isHeader = false
        this.userAccountBook = item
    }
}
