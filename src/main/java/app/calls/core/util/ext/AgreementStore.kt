/*
 * Persists the agreement flag in the "app_config" store; each read goes to storage and defaults to
 * false.
 */
package app.calls.core.util.ext

import com.xd.callshow.swing.util.SPUtils

object AgreementStore {
    var agreementStatus: Boolean
        get() = SPUtils.getInstance("app_config").getBoolean("agreement_status", false)
        set(bool) = SPUtils.getInstance("app_config").put("agreement_status", bool)

}
