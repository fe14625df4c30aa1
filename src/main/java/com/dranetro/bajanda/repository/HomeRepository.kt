/*
 * Fetches all channels, or the videos of one channel, from the remote API. Both calls suspend and
 * go through a proxied Retrofit service that is created when the repository is constructed.
 */
package com.dranetro.bajanda.repository

import com.dranetro.bajanda.data.model.Channel
import com.dranetro.bajanda.data.model.DetailChannel
import com.dranetro.bajanda.network.ApiService
import com.dranetro.bajanda.network.RetrofitManager
import retrofit2.Retrofit

class HomeRepository() {
    private val retrofit: Retrofit?
    private val apiService : ApiService

    init {
        // A new RetrofitManager here means each HomeRepository builds its own HTTP client.
        retrofit = RetrofitManager().client()
        apiService = retrofit!!.create(ApiService::class.java)
    }

    suspend fun getAllChannels(): List<Channel> {
        return apiService.channels()
    }

    suspend fun detailChannels(id : Int) : List<DetailChannel>{
        return apiService.detailChannel(id)
    }
}
