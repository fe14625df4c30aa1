/*
 * Hosts the downloads screen: it gets the DownloadViewModel, inflates and binds the layout, asks
 * for the list, then observes two one-shot LiveData signals. Toast messages are shown, and
 * pathVideo paths are opened in an external video player. Each observer sets its value back to
 * null after handling it so the event is not replayed, and it ignores the null it sets.
 */
package com.dranetro.bajanda.ui.download

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider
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
        downloadViewModel =
            ViewModelProviders.of(this).get(DownloadViewModel::class.java)
        val binding =
            BindingFragment<FragmentDownloadBinding>(inflater, container, R.layout.fragment_download).binding
        binding.vm = downloadViewModel
        // Tying layout LiveData to the view lifecycle stops binding updates once the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        downloadViewModel.getDownloads()

        showToast()
        openVideo()

        return binding.root
    }

    private fun showToast() {
        downloadViewModel.toast.observe(viewLifecycleOwner) {
            it?.let {
                context!!.toast(it)
                downloadViewModel.toast.value = null
            }
        }
    }

    private fun openVideo() {
        downloadViewModel.pathVideo.observe(viewLifecycleOwner) {
            it?.let {
                // The authority is packageName plus .fileprovider, so it must match the
                // FileProvider declared for the app; the read-permission flag lets the receiving
                // player open this content URI.
                val uri = FileProvider.getUriForFile(context!!, context!!.packageName + ".fileprovider", File(it))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "video/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
                downloadViewModel.pathVideo.value = null
            }
        }
    }

    private fun showText() {

    }


}
