/*
 * Small Android helpers: resolving a theme attribute to a resource ID, reading colors from a
 * Context or View, a typed click listener, and loadGG, which only invokes its callback right away
 * when one is given.
 */
package app.calls.core.util.ext

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 用于解析主题属性，获取对应的资源 ID。但是，这个函数被定义在`TypedValue`类的扩展函数中，这意味着它只能在`TypedValue`对象上调用。
 */
fun TypedValue.resourceId(@AttrRes attr: Int, theme: Resources.Theme): Int {
    /**
     * 用于在主题中解析属性值。
     * 它接受三个参数：attr 表示要解析的属性 ID，this 表示一个 TypedValue 对象，用于存储解析后的结果。
     * true 参数表示要继续解析引用，得到最终的资源值。
     */
    theme.resolveAttribute(attr, this, true)
    return this.resourceId
}

fun Context.color(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * The cast back to T holds because the listener is set on this same view.
 */
inline fun <T : View> T.click(crossinline block: (T) -> Unit) = setOnClickListener { block(it as T) }

fun View.color(@ColorRes id: Int): Int = context.color(id)

inline fun Activity.loadGG(noinline callback: (() -> Unit)?) {
    callback?.invoke()
}
