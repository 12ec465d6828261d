/*
 * Implementers expose an integer item type; SectionEntity.itemTypeOf gives headers -99, others
 * -100.
 */
package app.permissions.ui.list.adapter.items

interface MultiItemEntity {
    val itemType:     Int
}
