package com.dranetro.bajanda.ui.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import apps.intagram.top.ui.BindingFragment

import com.dranetro.bajanda.R
import com.dranetro.bajanda.core.toast
import com.dranetro.bajanda.databinding.FragmentDownloadBinding

import java.io.File

class DownloadFragment : Fragment() {

    private lateinit var downloadViewModel: DownloadViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the loaded list survives configuration changes.
        downloadViewModel =
            ViewModelProviders.of(this).get(DownloadViewModel::class.java)
        val binding =
            BindingFragment<FragmentDownloadBinding>(inflater, container, R.layout.fragment_download).binding
        binding.vm = downloadViewModel
        // Needed so LiveData-backed bindings such as items update the layout.
        binding.lifecycleOwner = this

        // Loads once per view creation; later changes arrive only through the reload in
        // deleteDownload.
        downloadViewModel.getDownloads()

        showToast()
        openVideo()

        return binding.root
    }

    private fun showToast() {
        downloadViewModel.toast.observe(this) {
            it?.let {
                context!!.toast(it)
            }
        }
    }

    private fun openVideo() {
        downloadViewModel.pathVideo.observe(this) {
            it?.let {
                val path = File(it).absolutePath
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(path), "video/*")
                startActivity(intent)
            }
        }
    }

    private fun showText() {

    }


}
