/*
 * Binds a multi-type list of QstqChoosePicBean rows, choosing a layout by item type and drawing
 * picture thumbnails and check icons through Glide. Selection state lives in two maps keyed by
 * adapter position: one for type 1 rows and one for type 4 rows. Callers write these maps through
 * the set and delete methods, and an icon changes only when its row is bound again. Clicks on the
 * sdv, qstq_one_picture and choose_qstq_two_picture views are registered as child clicks for the
 * adapter's child-click listener.
 */
package com.xd.callshow.swing.ui.huoshan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R

class QstqChoosePicAdapter(
    context: Context,
    data: MutableList<QstqChoosePicBean>?,
    intentType: Int
) :
    BaseMultiItemQuickAdapter<QstqChoosePicBean, BaseViewHolder>(data) {

    private var intentType = 3
    /**
     * Maps a type 4 row's position to its checked flag, and a missing key draws as unchecked. Keys
     * are positions, not items, so an entry applies to whatever row sits at that position.
     */
    val chooseTwoPicture: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Same as chooseTwoPicture, but for type 1 rows.
     */
    val chooseOnePicture: MutableMap<Int, Boolean> = LinkedHashMap()


    // 删除所有的状态
    fun deleteAllChoosePicture(){
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }

    // 删除一个选择状态
    fun deleteChooseTwoPicture(position:Int){
        chooseTwoPicture.remove(position)
    }


    init {
        addItemType(1, R.layout.item_choose_icon)
        addItemType(2, R.layout.item_search_qstq)
        addItemType(4, R.layout.item_choose_two_pictures)
        // Type 3 has a layout but no branch in convert, so its rows are inflated and left
        // unchanged at bind time.
        addItemType(3, R.layout.item_choose_camera)
        addChildClickViewIds(R.id.sdv)
        addChildClickViewIds(R.id.qstq_one_picture)
        addChildClickViewIds(R.id.choose_qstq_two_picture)
        this.intentType = intentType
    }


    fun dip2px(context: Context, dpValue: Int): Float {
        val scale =
            context.resources.displayMetrics.density
        // For example, 10 dp at density 2.0 gives 10 * 2.0 + 0.5 = 20.5.
        return dpValue * scale + 0.5f
    }



    //选择图片
    fun setChooseOnePicture(position:Int,flag:Boolean){
        chooseOnePicture[position] = flag
    }

    //选择图片
    fun setChooseTwoPicture(position:Int,flag:Boolean){
        chooseTwoPicture[position] = flag
    }



    override fun convert(holder: BaseViewHolder, item: QstqChoosePicBean) {
        when (holder.itemViewType) {
            1 -> {
                val options =
                    RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
                        .error(R.mipmap.glide_error_img)
                val requestBuilder =
                    Glide.with(context)
                        .load(item.url).apply(options)
                requestBuilder
                    .into(holder.getView<View>(R.id.qstq_one_picture) as ImageView)

                var chooseIcon = holder.getView<ImageView>(R.id.orig_iv_choose_icon)

                // The icon is drawn on only when the map holds this row's position mapped to true;
                // an empty map, a missing key or false all draw it off. For example, with {3:
                // true}, row 3 is checked and row 4 is not.
                if (chooseOnePicture.size != 0) {
                    chooseOnePicture.forEach { (_, _) ->
                        if (chooseOnePicture.containsKey(holder.adapterPosition)){
                            val booleanValue = chooseOnePicture[holder.adapterPosition]
                            if (booleanValue!!){
                                Glide.with(context)
                                    .load(context.resources.getDrawable(R.mipmap.orig_icon_on_check_qstq))
                                    .into(chooseIcon)
                            }else{
                                Glide.with(context)
                                    .load(context.resources.getDrawable(R.mipmap.orig_icon_off_check_qstq))
                                    .into(chooseIcon)
                            }
                        }else{
                            Glide.with(context)
                                .load(context.resources.getDrawable(R.mipmap.orig_icon_off_check_qstq))
                                .into(chooseIcon)
                        }
                    }
                }else{
                    Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.orig_icon_off_check_qstq))
                            .into(chooseIcon)
                }




            }

            2 -> {
                val params = holder.getView<FrameLayout>(R.id.fl_container_qstq).layoutParams
                // Zero height collapses type 2 rows so they take no space in the list.
                params.height = 0
                holder.getView<FrameLayout>(R.id.fl_container_qstq).layoutParams = params

            }

            4 -> {
                Glide.with(context).load(item.url)
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
                    .into(holder.getView<ImageView>(R.id.choose_qstq_two_picture))
                Glide.with(context)
                    .load(context.resources.getDrawable(if (chooseTwoPicture[holder.adapterPosition] == true) R.mipmap.orig_icon_on_check_qstq else R.mipmap.orig_icon_off_check_qstq))
                    .into(holder.getView<ImageView>(R.id.orig_iv_choose_icon))
            }

        }
    }


}
