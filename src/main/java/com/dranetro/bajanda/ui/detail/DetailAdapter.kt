/*
 * Feeds a list of DetailChannel rows into a RecyclerView: each row inflates item_detail and
 * receives its item plus the shared view model through data binding. The list is a var so setFiles
 * can swap it in place and refresh.
 */
package com.dranetro.bajanda.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranetro.bajanda.R
import com.dranetro.bajanda.data.model.DetailChannel

class DetailAdapter(var items: List<DetailChannel>,val vm:DetailViewModel) :
    RecyclerView.Adapter<DetailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_detail, parent, false)

        return DetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.binding.item = items[position]
        holder.binding.vm = vm
    }

    override fun getItemCount()= items.size
}
