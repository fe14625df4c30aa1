// Stand-in for the Psiphon tunnel library, which no registry here serves. It builds no tunnel: it
// listens on a loopback port as a plain HTTP proxy (absolute-URI requests and CONNECT), forwards
// straight to the requested host, and tells its listener the port and that it is connected.
package ca.psiphon

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI

import kotlin.concurrent.thread

class PsiphonTunnel(private val listener: Listener) {

    interface Listener {
        fun onListeningHttpProxyPort(port: Int)
        fun onConnected()
    }

    private var server: ServerSocket? = null

    fun start() {
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        server = socket
        thread(isDaemon = true) {
            while (true) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { client.use { serve(it) } }
            }
        }
        listener.onListeningHttpProxyPort(socket.localPort)
        // onConnected is called synchronously inside start, right after the port is reported and
        // before any request has been proxied, whereas the real Psiphon library reports it only
        // once a tunnel to a Psiphon server has been established.
        listener.onConnected()
    }

    fun stop() {
        server?.close()
        server = null
    }

    /** One request per client connection: both sides are told "Connection: close". */
    private fun serve(client: Socket) {
        val input = client.getInputStream().buffered()
        val head = readHead(input)
        val (method, target, version) = head.firstOrNull()?.split(" ")?.takeIf { it.size == 3 } ?: return
        val connect = method == "CONNECT"
        val uri = URI(if (connect) "//$target" else target)
        Socket(uri.host, if (uri.port != -1) uri.port else 80).use { upstream ->
            val output = client.getOutputStream()
            if (connect) {
                output.write("$version 200 Connection established\r\n\r\n".toByteArray())
            } else {
                val query = uri.rawQuery?.let { "?$it" } ?: ""
                upstream.getOutputStream().write(closing("$method ${uri.rawPath.ifEmpty { "/" }}$query $version", head))
            }
            thread(isDaemon = true) { pipe(input, upstream.getOutputStream(), upstream) }
            val reply = upstream.getInputStream().buffered()
            if (!connect) output.write(readHead(reply).let { closing(it.firstOrNull() ?: return, it) })
            pipe(reply, output, client)
        }
    }

    private fun closing(first: String, head: List<String>): ByteArray =
        (listOf(first) + head.drop(1).filterNot {
            it.startsWith("Proxy-", true) || it.startsWith("Connection:", true) || it.startsWith("Keep-Alive:", true)
        } + "Connection: close").joinToString("\r\n", postfix = "\r\n\r\n").toByteArray(Charsets.ISO_8859_1)

    private fun pipe(from: InputStream, to: OutputStream, toSocket: Socket) {
        try {
            from.copyTo(to)
            to.flush()
            toSocket.shutdownOutput()
        } catch (e: IOException) {
            // the other side closed first
        }
    }

    /** Reads header lines up to the blank line that ends them. */
    private fun readHead(input: InputStream): List<String> {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            when (val b = input.read()) {
                -1 -> return lines
                '\r'.code -> {}
                '\n'.code -> if (line.isEmpty()) return lines else { lines += line.toString(); line.clear() }
                else -> line.append(b.toChar())
            }
        }
    }
}
