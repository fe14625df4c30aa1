/*
 * Shows a channel's files with pull-to-refresh and downloads a chosen video through the system
 * DownloadManager. The view model drives the screen through LiveData: loading toggles the refresh
 * spinner, toast shows then clears messages, and downloadIdVideo starts beginDownload. Each
 * download's id and target path go back to the view model, and a broadcast receiver later marks it
 * downloaded on success or deletes its record on failure. The channel id is read from the "id"
 * argument in onActivityCreated, after onCreateView has wired the observers; loading and
 * refreshing both rely on that order.
 */
package com.dranetro.bajanda.ui.detail

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import apps.intagram.top.ui.BindingFragment

import com.dranetro.bajanda.R
import com.dranetro.bajanda.core.toast
import com.dranetro.bajanda.databinding.FragmentDetailBinding

import java.io.File

class DetailFragment : Fragment() {
    private lateinit var detailViewModel: DetailViewModel
    /**
     * Id of the most recently enqueued download; 0 until the first enqueue.
     */
    private var downloadID = 0L

    lateinit var downloadManager: DownloadManager
    /**
     * Channel id kept as text, set only when arguments exist, and read again by the refresh
     * listener.
     */
    private lateinit var idChannel: String


    /**
     * The broadcast carries only the download id, so the status is queried again; -1 means the
     * extra was absent, and statuses other than success or failure are ignored.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadedId != -1L) {
                val status: Int = getDownloadStatus(downloadedId)
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    updateDownloadedByIdDownload(downloadedId, true)
                } else if (status == DownloadManager.STATUS_FAILED) {
                   detailViewModel.deleteDownload(downloadedId)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        detailViewModel = ViewModelProviders.of(this).get(DetailViewModel::class.java)

        val binding = BindingFragment<FragmentDetailBinding>(
            inflater,
            container,
            R.layout.fragment_detail
        ).binding
        binding.vm = detailViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        val sp = binding.spDetail
        // Pull-to-refresh reuses the channel id that onActivityCreated reads from the arguments.
        sp.setOnRefreshListener { bindFromNetwork(idChannel) }

        detailViewModel.loading.observe(viewLifecycleOwner, Observer {
            sp.isRefreshing = it
        })

        // Each of these observers is bound to viewLifecycleOwner, so it is dropped with the view
        // and added again when a new view is made.
        showToast()
        initDownloader()
        downloadFile()

        return binding.root
    }


    private fun initDownloader() {
        // One receiver for the fragment's life: a recreated view does not register another.
        if (::downloadManager.isInitialized) return
        activity?.registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }




    private fun bindFromNetwork(id: String) {
        // toInt reverses the toString done in onActivityCreated.
        detailViewModel.getFiles(id.toInt())

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the arguments have no "id" key.
            idChannel = it.getInt("id").toString()
            bindFromNetwork(idChannel)
        }
    }


    private fun showToast() {
        detailViewModel.toast.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                context!!.toast(it)
                // Resetting to null keeps the same message from showing again when a new view
                // re-attaches the observer.
                detailViewModel.toast.value = null
            }
        })
    }


    private fun downloadFile(){
        detailViewModel.downloadIdVideo.observe(
            viewLifecycleOwner,
            Observer {
                if (it!=null){
                    // The pair holds the video record first and the download URL second.
                    beginDownload(it.first.idVideo, it.first.name, it.second)
                    // Cleared once used, so a recreated view does not enqueue it again.
                    detailViewModel.downloadIdVideo.value = null
                }
            }
        )

    }
    /**
     * The file is named after the title inside the app's external files directory, and a name that
     * resolves outside it, such as one with ../ segments, is refused.
     */
    private fun beginDownload(idVideo:Int,title: String, url: String) {
        // Target file in the app-specific external files directory
        val baseDir = activity?.getExternalFilesDir(null)
        val file = File(baseDir, title)
        if (!isInsideDir(baseDir, file)) {
            // Nothing is enqueued and nothing is recorded in that case.
            return
        }

        /*
        Create a DownloadManager.Request with all the information necessary to start the download
         */



        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)// Title of the Download Notification
            .setDescription("Downloading")// Description of the Download Notification
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)// Visibility of the download Notification
            .setDestinationUri(Uri.fromFile(file))
            .setRequiresCharging(false)

        // The returned id is the one onDownloadComplete later receives, which is how completion is
        // matched to the stored video.
        downloadID = downloadManager.enqueue(request) // enqueue puts the download request in the queue.

        // Stores the download id and absolute path against the video, so the receiver can later
        // find the record by download id alone.
        updateIdDownload(idVideo,downloadID,file.absolutePath )


     }

    private fun isInsideDir(baseDir: File?, file: File): Boolean {
        val rootPath = (baseDir ?: File("")).canonicalPath
        // The trailing separator keeps a sibling such as files2 from passing as inside files.
        val prefix = if (rootPath.endsWith(File.separator)) rootPath else rootPath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    private fun updateIdDownload(idVideo:Int,value:Long,newPath:String){
        detailViewModel.updateIdDownload(idVideo,value,newPath)
    }


    private fun updateDownloadedByIdDownload(idDownload:Long,value:Boolean){
        detailViewModel.updateDownloadedByIdDownload(idDownload,value)
    }


    /**
     * Defaults to STATUS_FAILED when the cursor has no row, for example when the download was
     * removed before the broadcast was handled, so the receiver then deletes its record. Reason
     * and title are read only for the log line.
     */
    private fun getDownloadStatus(id: Long): Int {
        val query = DownloadManager.Query().setFilterById(id)
        val cursor: Cursor = downloadManager.query(query)
        var status = DownloadManager.STATUS_FAILED
        if (cursor.moveToFirst()) {
            val columnIndex: Int = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
            status = cursor.getInt(columnIndex)
            val columnReason: Int = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
            val reason: Int = cursor.getInt(columnReason)
            val columnTitle: Int = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)
            val title: String? = cursor.getString(columnTitle)
            Log.d(
                "DownloadReceiver",
                "id: $id" + ", title: $title" + ", status: $status" + ", reason: $reason"
            )
        }
        cursor.close()
        return status
    }

}
