package app.permissions.ui.list.adapter.items

interface SectionEntity: MultiItemEntity {
    companion object {
        // Header rows and plain requester rows get separate item types
        fun itemTypeOf(requester: SectionEntity) = if (requester.isHeader()) -99 else -100
    }

    /**
     * Decides which of the two item types itemTypeOf returns for this row.
     */
    fun isHeader(): Boolean
}
