/*
 * Holds the channel list and loading flag as LiveData and fetches channels from HomeRepository off
 * the main thread. getChannels raises the flag, runs the repository call on the IO dispatcher,
 * then posts the list and lowers the flag on Main; goDetail publishes an id/name pair for the
 * fragment to navigate with.
 */
package com.dranetro.bajanda.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import apps.intagram.top.ui.NotNullMutableLiveData

import com.dranetro.bajanda.data.model.Channel
import com.dranetro.bajanda.repository.HomeRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : ViewModel() {

    internal var repository = HomeRepository()
    internal val _items = NotNullMutableLiveData<List<Channel>>(arrayListOf())
    val items: NotNullMutableLiveData<List<Channel>>
        get() = _items

    val goDetailActivity = MutableLiveData<Pair<Int, String>>()

    internal val _loading = NotNullMutableLiveData(false)
    val loading: NotNullMutableLiveData<Boolean>
        get() = _loading

    fun getChannels() {
        _loading.value = true
        // viewModelScope cancels the fetch once the ViewModel is cleared.
        viewModelScope
            .launch(Dispatchers.IO) {
                val response = repository.getAllChannels()
                // LiveData.setValue must run on the main thread, hence the switch back before
                // publishing.
                withContext(Dispatchers.Main) {
                    _items.value = response
                    _loading.value = false
                }
            }
    }

    fun goDetail(id: Int, name: String) {
        goDetailActivity.value = Pair(id, name)
    }
}
