/*
 * Row holder for the detail list, exposing the item binding DetailAdapter fills.
 */
package com.dranetro.bajanda.ui.detail

import android.view.View

import apps.intagram.top.ui.BindingViewHolder

import com.dranetro.bajanda.databinding.ItemDetailBinding

class DetailViewHolder(view: View):BindingViewHolder<ItemDetailBinding>(view)
