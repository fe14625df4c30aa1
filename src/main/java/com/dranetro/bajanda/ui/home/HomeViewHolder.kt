/*
 * Row holder typed to ItemFolderBinding, used by HomeAdapter for each channel row.
 */
package com.dranetro.bajanda.ui.home

import android.view.View

import apps.intagram.top.ui.BindingViewHolder

import com.dranetro.bajanda.databinding.ItemFolderBinding

class HomeViewHolder(view: View) : BindingViewHolder<ItemFolderBinding>(view)
