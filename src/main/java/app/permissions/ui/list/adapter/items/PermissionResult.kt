package app.permissions.ui.list.adapter.items

interface PermissionResult {
    val itemType:     Int
}
