/*
 * Data-binding adapters for the detail screen: they attach the file list to its RecyclerView, load
 * images with Glide and format sizes and dates for TextViews.
 */
package com.dranetro.bajanda.ui.detail

import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dranetro.bajanda.core.bytesToUnit
import com.dranetro.bajanda.data.model.DetailChannel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat

/**
 * The first bind creates the adapter and later binds only replace its list; both paths sort by
 * created, newest first. An adapter of another type already set is left untouched.
 */
@BindingAdapter("files","viewModel",requireAll = true)
fun setFiles(view: RecyclerView, items: List<DetailChannel>, vm: DetailViewModel) {
    val adapter = view.adapter
    if (adapter!=null) {
        if (adapter is DetailAdapter) {
            adapter.items=items.sortedByDescending { it.created }
            adapter.notifyDataSetChanged()
        }
    }else{
        view.adapter=DetailAdapter(items.sortedByDescending { it.created },vm)
    }
}

@BindingAdapter("photo")
fun setPhoto(view: ImageView, imageUrl: String?) {
    Glide.with(view.context)
        .load(imageUrl)
        .into(view)
}

@BindingAdapter("profileImage")
fun loadImage(view: ImageView, imageUrl: String?) {
    Glide.with(view.context)
        .load(imageUrl)
        .apply(RequestOptions().circleCrop())
        .into(view)
}

@BindingAdapter("textFormat")
fun textFormat(textView: TextView, size: String) {
    // The size arrives as text, so toLong throws on non-numeric input before bytesToUnit formats
    // it.
    textView.text = bytesToUnit(size.toLong())
}

@BindingAdapter("datetime")
fun textDateTime(textView: TextView, datetime: String) {
    // Reorders a yyyy-MM-dd string into dd/MM/yyyy; parse throws ParseException on text that does
    // not match.
    val date =
        SimpleDateFormat("yyyy-MM-dd").parse(datetime)
    textView.text = SimpleDateFormat("dd/MM/yyyy").format(date)
}
