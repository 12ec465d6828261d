package app.permissions.ui.list.adapter.items

interface PermissionRequester: PermissionResult {
    companion object {
        // Header rows and plain requester rows get separate item types
        fun itemTypeOf(requester: PermissionRequester) = if (requester.isHeader()) -99 else -100
    }

    fun isHeader(): Boolean
}
