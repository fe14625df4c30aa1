// Stand-in for the video API server: on a loopback port it answers GET /channels and
// GET /channels/{id}/videos with the files channels.json and channels/{id}/videos.json of the data
// folder that the caller gives, and 404 for anything else.
package com.dranetro.bajanda

import java.io.File
import java.net.InetAddress

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

private val routes = Regex("/channels(/\\d+/videos)?")

fun apiStandIn(data: File) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.path.orEmpty()
            val file = File(data, path.trim('/') + ".json")
            return if (request.method == "GET" && routes.matches(path) && file.isFile)
                MockResponse().setHeader("Content-Type", "application/json").setBody(file.readText())
            else MockResponse().setResponseCode(404)
        }
    }
    start(InetAddress.getLoopbackAddress(), 0)
}
