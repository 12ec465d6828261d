/*
 * Serializable, so one edited entry can travel inside an Intent or Bundle; every field is nullable
 * and starts null.
 */
package com.xd.callshow.swing.ui.account.bean

import java.io.Serializable
import java.math.BigDecimal

/** 修改后的账单，回传给账单详情 */
class WQSingleBillBean : Serializable {
    var id: Long? = null
    var billType: Int? = null
    var billName: String? = null
    var billAmount: BigDecimal? = null
    var billDate: String? = null
    var remarks: String? = null
}
