/*
 * Shows a list of Download records in a RecyclerView: each row inflates item_download and gets
 * both its own Download and the shared view model bound to it.
 */
package com.dranetro.bajanda.ui.download

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranetro.bajanda.R
import com.dranetro.bajanda.data.Download

/**
 * items is reassigned from setDownloads, which then calls notifyDataSetChanged; position indexes
 * this list directly.
 */
class DownloadAdapter(
    var items: List<Download>,
    val vm: DownloadViewModel
) : RecyclerView.Adapter<DownloadViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder =
        DownloadViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_download, parent, false)
        )

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        holder.binding.item = items[position]
        holder.binding.vm = vm
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
