package com.dranetro.bajanda.network

/**
 * Route templates below are relative and resolved by Retrofit against baseUrl.
 */
object ApiConfig {
    const val Headers_ContentType = "Content-Type"
    const val Headers_UserAgent = "User-Agent"
    const val contentType = "application/x-www-form-urlencoded;charset=UTF-8"

    const val serverBaseUrl = ""


    /** The system property bajanda.baseUrl points the app at another server, such as one on this machine. */
    val baseUrl: String
        get() = System.getProperty("bajanda.baseUrl", "https://api.videoservice.example")
    const val channelsRouter = "channels"
    const val detailsChannelRouter = "channels/{id}/videos"
    const val weeklyPackageRouter = "weekly_package/{num}"
}
