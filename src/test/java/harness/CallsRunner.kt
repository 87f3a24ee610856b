/*
 * Replays a script of module calls, view props and device events against the app under Robolectric
 * and prints every result and event. Each line is split into words and dispatched to the harness
 * or a shadow, then followed by an idle. Views made by "view" are kept by ID together with their
 * module for later props, corners and surface lines. fromJs turns JSON arguments into Kotlin maps
 * and lists, and toJs prints results back as JSON text.
 */
package harness

import android.view.RoundedCorner
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import com.oney.WebRTCModule.RemoteVideoTrack
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/**
 * The start command: runs the calls file named by -Dcalls=FILE, one call a line, as the JS app
 * would make them, and prints each promise's result and every event.
 *   constant MODULE NAME | call MODULE FUNCTION [JSON args] | view ID MODULE {JSON props}
 *   props ID {JSON props} | corners ID TL TR BL BR (rounded corners in px) | pause | resume | wait MS
 *   target VIEW_ID (adds a blur target component's view under that numeric id)
 *   media PATH {JSON metadata} (a local video for the media framework to read, see addVideo);
 *   $FILES in a line is the app's files folder
 *   surface ID (the display hands a video view its surface) | track STREAM_URL (WebRTC gets a remote
 *   track) | frame STREAM_URL W H (the track gets a frame); {server} in a line is a local stream host.
 *   devices (two cameras and a microphone) | grant (camera and microphone) | listen PORT (a local TCP endpoint)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class CallsRunner {
  /**
   * This maps each script ID to its module name and view, since setting props needs both.
   */
  private val views = mutableMapOf<String, Pair<String, View>>()
  private val endpoints = mutableListOf<ServerSocket>()

  @Test
  fun run() {
    // Every event is printed as it arrives, as "event NAME JSON".
    val harness = Harness { name, body -> println("event $name ${body.toJs()}") }
    val files = harness.activity.filesDir.path
    val server = LocalServer()
    // The service host runs on each idle, so the broadcast module's foreground service requests
    // are carried out during the script.
    harness.onIdle = CameraServiceHost(harness.activity.application)::run
    val lines = File(System.getProperty("calls")).readLines()
    // The placeholders are replaced before the line is split, so $FILES and {server} may also
    // appear inside JSON.
    for (line in lines.map { it.trim().replace("\$FILES", files).replace("{server}", server.url) }) {
      if (line.isEmpty() || line.startsWith("#")) continue
      println("> $line")
      // The split keeps at most four words, so the fourth holds the rest of the line, spaces
      // included, for call args and view props; props and media take their JSON from the third
      // word through afterWord.
      val words = line.split(Regex("\\s+"), limit = 4)
      when (words[0]) {
        "constant" -> println(harness.constant(words[1], words[2]).toJs())
        "call" -> println(harness.call(words[1], words[2], *fromJs(JSONArray(words.getOrElse(3) { "[]" })).toTypedArray()))
        "view" -> views[words[1]] = words[2] to harness.view(words[2], fromJs(JSONObject(words.getOrElse(3) { "{}" })))
        "props" -> views.getValue(words[1]).let { (module, view) ->
          fromJs(JSONObject(afterWord(line, 2))).forEach { (name, value) -> harness.setProp(module, view, name, value) }
        }
        "corners" -> views.getValue(words[1]).second.dispatchApplyWindowInsets(corners(line.split(Regex("\\s+")).drop(2)))
        "target" -> harness.activity.findViewById<ViewGroup>(android.R.id.content).addView(BlurTarget(harness.activity, words[1].toInt()))
        "surface" -> handSurface(views.getValue(words[1]).second)
        "track" -> harness.webrtc.addRemoteVideoTrack(words[1], RemoteVideoTrack())
        "frame" -> harness.sendFrame(words[1], words[2].toInt(), words[3].toInt())
        "pause" -> harness.controller.pause()
        "resume" -> harness.controller.resume()
        "wait" -> harness.idle(words[1].toLong())
        "devices" -> addBroadcastDevices(harness.activity.application)
        "grant" -> grantBroadcastPermissions(harness.activity.application)
        "listen" -> endpoints += ServerSocket(words[1].toInt(), 50, InetAddress.getLoopbackAddress())
        "media" -> addVideo(harness.activity, File(words[1]), fromJs(JSONObject(afterWord(line, 2))))
        else -> error("Unknown call: $line")
      }
      // Idling after every line lets that line's posted work and events run, and print, before the
      // next line.
      harness.idle(0)
    }
  }

  /** The line after its first [count] words: a JSON text may hold spaces. */
  private fun afterWord(line: String, count: Int) = line.split(Regex("\\s+"), limit = count + 1).getOrElse(count) { "{}" }

  private fun corners(radii: List<String>): WindowInsets {
    val builder = WindowInsets.Builder()
    val positions = listOf(RoundedCorner.POSITION_TOP_LEFT, RoundedCorner.POSITION_TOP_RIGHT,
      RoundedCorner.POSITION_BOTTOM_LEFT, RoundedCorner.POSITION_BOTTOM_RIGHT)
    // zip stops at the shorter list, so a line with fewer than four radii sets only the leading
    // corners and extra numbers are ignored; each radius is also its corner's centre x and y.
    positions.zip(radii).forEach { (position, radius) ->
      builder.setRoundedCorner(position, RoundedCorner(position, radius.toInt(), radius.toInt(), radius.toInt()))
    }
    return builder.build()
  }

  /**
   * These overloads turn JSON into plain Kotlin values recursively, and JSONObject.NULL becomes a
   * real null.
   */
  private fun fromJs(array: JSONArray): List<Any?> = (0 until array.length()).map { fromJs(array.opt(it)) }

  private fun fromJs(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith { fromJs(json.opt(it)) }

  private fun fromJs(value: Any?): Any? = when (value) {
    JSONObject.NULL -> null
    is JSONObject -> fromJs(value)
    is JSONArray -> fromJs(value)
    else -> value
  }

  /**
   * A Map becomes a JSON object and a List a JSON array, a String is quoted, and anything else,
   * numbers, booleans and null included, prints through toString.
   */
  private fun Any?.toJs(): String = when (this) {
    is Map<*, *> -> JSONObject(this).toString()
    is List<*> -> JSONArray(this).toString()
    is String -> JSONObject.quote(this)
    else -> toString()
  }
}
