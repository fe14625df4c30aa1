/*
 * Row holder for the downloads list, with its binding typed as ItemDownloadBinding;
 * DownloadAdapter creates it.
 */
package com.dranetro.bajanda.ui.download

import android.view.View

import apps.intagram.top.ui.BindingViewHolder

import com.dranetro.bajanda.databinding.ItemDownloadBinding

class DownloadViewHolder(view: View) : BindingViewHolder<ItemDownloadBinding>(view)
