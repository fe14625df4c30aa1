/*
 * Binding adapter for the folders and viewModel attributes: creates a HomeAdapter on first use,
 * otherwise replaces its list and redraws every row.
 */
package com.dranetro.bajanda.ui.home

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dranetro.bajanda.data.model.Channel

@BindingAdapter("folders", "viewModel")
fun setFolders(
    view: RecyclerView,
    items: List<Channel>,
    vm: HomeViewModel
) {
    if (view.adapter == null) view.adapter = HomeAdapter(items.sortedByDescending { it.created }, vm)
    else if (view.adapter is HomeAdapter) {
        // Newest channels first
        (view.adapter as HomeAdapter).items = items.sortedByDescending { it.created }
        // Full refresh, since no per-item diff is computed.
        view.adapter!!.notifyDataSetChanged()
    }
}
