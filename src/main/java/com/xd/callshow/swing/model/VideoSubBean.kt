/*
 * Video category reply: one category with id, name and cols. Each ColsDTO can nest its own cols
 * list to any depth, and isSelected starts false.
 */
package com.xd.callshow.swing.model

class VideoSubBean {
    var data: DataDTO? = null
    var retcode: String? = null
    var retdesc: String? = null

    class DataDTO {
        var id: String? = null
        var name: String? = null
        var cols: List<ColsDTO>? = null

        class ColsDTO {
            var id: String? = null
            var name: String? = null
            var cols: List<ColsDTO>? = null
            var isSelected: Boolean = false
        }
    }
}
