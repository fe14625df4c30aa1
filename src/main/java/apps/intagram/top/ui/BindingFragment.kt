/*
 * Inflates a data binding layout once, at construction, and exposes the typed binding.
 */
package apps.intagram.top.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Inflates layoutId into container (without attaching it) and holds the resulting binding.
 */
class BindingFragment<T : ViewDataBinding>(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int) {
    /**
     * container only lends layout params here; the caller adds binding.root to a parent itself.
     */
    val binding: T = DataBindingUtil.inflate(inflater, layoutId, container, false)
}
