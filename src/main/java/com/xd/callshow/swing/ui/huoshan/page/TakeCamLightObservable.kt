/*
 * Acts as a delegated property whose every assignment refreshes the light icon in the given
 * activity, so a light-state variable backed by it keeps the icon in step without separate view
 * calls.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.widget.ImageView
import com.xd.callshow.swing.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// Swaps the light icon whenever the observed light state changes; 1 selects the "on" image
class TakeCamLightObservable(initialPropertyValue: Any?, val activity: QstqTakeCamBaseActivity) :
    ObservableProperty<Any?>(initialPropertyValue) {

    public override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // Values are cast straight to Int, so assigning null or any non-Int value throws here
        // instead of updating the icon.
        val value = newValue as Int
        val imageView = activity.findViewById<ImageView>(R.id.iv_light)
      val source =  when(value){
            1-> 2131492879
            else -> 2131492878
        }
        imageView.setImageResource(source)
    }
}
