package cn.briletia.gumpert.advertisment

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import stubs.server.SatelLinkAdApi
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.net.InetSocketAddress

/** Starts the local backend (or, without it, the SatelLink stand-in alone) on 127.0.0.1:18080 once per JVM. */
object SatelLinkTestServer {
    private var started = false

    @Synchronized
    fun start() {
        if (started) return
        // The flag is set before the attempt, so a start that throws is never tried again in this
        // JVM.
        started = true
        try {
            try {
                // Looked up by name so this code builds without the class; it invokes the static
                // start(int) with the port.
                Class.forName("stubs.server.BackendServer").getMethod("start", Int::class.javaPrimitiveType).invoke(null, 18080)
            } catch (e: ClassNotFoundException) {
                val server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0)
                SatelLinkAdApi.register(server)
                server.start()
            }
        } catch (e: Exception) {
            // Usually another test class has started it already.
            System.err.println("SatelLinkTestServer: not started here: " + (e.cause ?: e))
        }
    }

    /** The reports the stand-in server has received (read over HTTP, whichever class loader started it). */
    fun reports(): List<String> = call("GET")

    fun clearReports() {
        call("DELETE")
    }

    private fun call(method: String): List<String> {
        val conn = URL("http://127.0.0.1:18080/satellink/reports").openConnection() as HttpURLConnection
        conn.requestMethod = method
        // The body is read as a JSON array of strings; on an HTTP error status,
        // HttpURLConnection's inputStream throws instead.
        return conn.inputStream.use { Gson().fromJson(it.reader(), Array<String>::class.java).toList() }
    }

    /** Lets the main looper run until [done] holds or 10 s have passed. */
    fun waitFor(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return done()
    }
}
