/*
 * Gives a RecyclerView row its typed data binding, found once when the holder is built.
 */
package apps.intagram.top.ui

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A row whose view was inflated from a data binding layout; binding is bound to that view.
 */
open class BindingViewHolder<T : ViewDataBinding>(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The !! makes a null result throw here rather than later.
     */
    val binding: T = DataBindingUtil.bind(view)!!
}
