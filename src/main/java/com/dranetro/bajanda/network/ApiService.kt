/*
 * Declares the suspending Retrofit calls for the channel list and for one channel's videos.
 */
package com.dranetro.bajanda.network

import com.dranetro.bajanda.data.model.Channel
import com.dranetro.bajanda.data.model.DetailChannel
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {

    @GET(ApiConfig.channelsRouter)
    suspend fun channels() : List<Channel>

    /**
     * The id argument fills the {id} placeholder in the route.
     */
    @GET(ApiConfig.detailsChannelRouter)
    suspend fun detailChannel(
        @Path("id") id : Int
    ) : List<DetailChannel>

}
