/*
 * Holds a paged list response whose data entries each describe one audio item, including whether
 * it is playing.
 */
package com.xd.callshow.swing.model

class ColumnListBean (
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px:String,
    var more:String
){
    /**
     * isPlaying has no default, so every caller must supply it when building an entry.
     */
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,//播放次数
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying:Boolean//是否在播放

    )
}
