/*
 * Builds a Retrofit client the first time client() is called and caches it in this object. The
 * client sends every request through an HTTP proxy on localhost, uses the base URL from ApiConfig
 * and turns JSON into models with Gson. Each RetrofitManager keeps its own cache, so separate
 * instances each build their own client.
 */
package com.dranetro.bajanda.network

import com.dranetro.bajanda.core.AppPreferences
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {


    private var retrofit: Retrofit? = null

    fun client(): Retrofit? {

        if (retrofit == null) {

            // All traffic goes through the local Psiphon HTTP proxy
            val okhttpClientBuilder = OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .proxy(proxy)

            retrofit = Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okhttpClientBuilder.build())
                .build()


        }
        return retrofit
    }


    /**
     * The port is read from AppPreferences once, when this object is constructed. The address is
     * created unresolved, so the name localhost is looked up only when a connection is made.
     */
    private  val proxy = Proxy(Proxy.Type.HTTP,InetSocketAddress.createUnresolved("localhost", AppPreferences.portPsiphon))

}
