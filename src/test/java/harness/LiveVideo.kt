/*
 * Helpers for live-video tests. A loopback HTTP server serves one playlist path and counts every
 * request. One function gives a module view's TextureView its surface. Another pushes one
 * zero-filled I420 frame into the track that the WebRTC module returns for a stream URL.
 */
package harness

import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.oney.WebRTCModule.WebRTCModule
import com.oney.WebRTCModule.RemoteVideoTrack
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame

/** A stream host on the loopback address: /live.m3u8 answers, any other path is 404. */
class LocalServer : AutoCloseable {
  /**
   * Port 0 lets the system choose a free port, which url reads back; backlog 0 means the system
   * default.
   */
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
  val requests = AtomicInteger()
  val url = "http://${server.address.hostString}:${server.address.port}"

  init {
    server.createContext("/") { exchange ->
      requests.incrementAndGet()
      val body = "#EXTM3U\n".toByteArray()
      val found = exchange.requestURI.path == "/live.m3u8"
      // A length of -1 sends no body, so a 404 is headers only; a 200 declares the 8 bytes of the
      // playlist.
      exchange.sendResponseHeaders(if (found) 200 else 404, if (found) body.size.toLong() else -1)
      if (found) exchange.responseBody.write(body)
      exchange.close()
    }
    server.start()
  }

  override fun close() = server.stop(0)
}

/** Hands the view's TextureView its SurfaceTexture, as the display would with hardware drawing. */
fun handSurface(view: View) {
  val texture = (view as ViewGroup).getChildAt(0) as TextureView
  texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), texture.width, texture.height)
}

/** The WebRTC native module of the app's React context. */
val Harness.webrtc: WebRTCModule
  get() = (activity.application as ReactApplication).reactHost.currentReactContext!!.getNativeModule(WebRTCModule::class.java)!!

/** The server sends a black I420 frame of [width] x [height] on the stream's remote track. */
fun Harness.sendFrame(streamURL: String, width: Int, height: Int) {
  // Chroma planes are half size, rounded up: a 5 x 3 frame gets 3 x 2 U and V planes. They are all
  // zero, as new direct buffers are.
  val chroma = (width + 1) / 2
  fun plane(stride: Int, rows: Int) = ByteBuffer.allocateDirect(stride * rows)
  val buffer = JavaI420Buffer.wrap(width, height, plane(width, height), width, plane(chroma, (height + 1) / 2), chroma,
    plane(chroma, (height + 1) / 2), chroma, null)
  val frame = VideoFrame(buffer, 0, System.nanoTime())
  (webrtc.getRemoteVideoTrack(streamURL) as RemoteVideoTrack).deliver(frame)
  frame.release()
}
