/*
 * Supplies one inflated item_folder row per Channel to a RecyclerView, filling each row's binding
 * with its channel and the shared HomeViewModel.
 */
package com.dranetro.bajanda.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranetro.bajanda.R
import com.dranetro.bajanda.data.model.Channel

/**
 * items is a var so setFolders can swap in a new sorted list and then notify the adapter.
 */
class HomeAdapter(
    var items: List<Channel>,
    val vm: HomeViewModel
) : RecyclerView.Adapter<HomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_folder, parent, false)
        return HomeViewHolder(layout)
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.binding.item = items[position]
        holder.binding.vm = vm
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
