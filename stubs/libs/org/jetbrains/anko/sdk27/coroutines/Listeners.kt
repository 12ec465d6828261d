// Stand-in for Anko (org.jetbrains.anko:anko-sdk27-coroutines), which no registry serves: the RadioGroup
// checked-change listener (the handler runs at once, on the thread that changed the check).
package org.jetbrains.anko.sdk27.coroutines

import android.widget.RadioGroup

fun RadioGroup.onCheckedChange(handler: (group: RadioGroup?, checkedId: Int) -> Unit) {
    setOnCheckedChangeListener { group, checkedId -> handler(group, checkedId) }
}
