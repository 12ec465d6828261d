// Stand-in for Anko (org.jetbrains.anko:anko-commons / anko-sdk27), which no registry serves:
// the View colour-resource property and the reified startActivity the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The getter throws UnsupportedOperationException, where Anko throws AnkoException.
 */
var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("backgroundColorResource has no getter")
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
