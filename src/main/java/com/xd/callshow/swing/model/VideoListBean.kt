/*
 * Video list reply. Each item has id, nm, url, pvurl and an optional song name and singer; the
 * reply also carries retcode, retdesc and a total count. isSelected is nullable and starts false.
 */
package com.xd.callshow.swing.model

class VideoListBean {
    var data: List<DataDTO>? = null
    var retcode: String? = null
    var retdesc: String? = null
    var total: Int = 0

    class DataDTO {
        var id: String? = null
        var nm: String? = null
        var url: String? = null
        var pvurl: String? = null
        var song: SongDTO? = null
        var isSelected: Boolean? = false
    }

    class SongDTO {
        var name: String? = null
        var singer: String? = null
    }
}
