/*
 * Data-binding adapters that push the view model's download list into layout views: the
 * RecyclerView gets a newest-first DownloadAdapter, the ViewSwitcher picks one of its two children
 * by whether the list is empty, and a TextView shows a Long as text.
 */
package com.dranetro.bajanda.ui.download

import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dranetro.bajanda.data.Download

@BindingAdapter("items", "viewModel")
fun setDownloads(view: RecyclerView, items: List<Download>, vm: DownloadViewModel) {
    val adapter = view.adapter
    adapter?.let {
        if (it is DownloadAdapter) {
            // Newest downloads first
            it.items = items.sortedByDescending { it.created }
            it.notifyDataSetChanged()
        }
    } ?: run {
        // Runs only when no adapter is set yet; the vm given here stays for the adapter's
        // lifetime, and later calls only replace its items.
        view.adapter = DownloadAdapter(items.sortedByDescending { it.created }, vm)
    }
}

@BindingAdapter("current")
fun TextView.setCurrent(current: Long) {
    text = current.toString()
}

@BindingAdapter("items")
fun ViewSwitcher.setView(items: List<Download>) {
    if (items.size > 0)
        displayedChild = 1
    else
        displayedChild = 0
}
