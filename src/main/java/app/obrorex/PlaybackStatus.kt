package app.obrorex

/**
 * Picks the playback state to report from the current one.
 */
object PlaybackStatus {
  /**
   * Delta above which a "playing" state is reported as "waiting".
   */
  const val STALL_DELTA_THRESHOLD_S = 2.5

  /**
   * @param current    the current state.
   * @param ready      together with [wantPlay], forces "playing".
   * @param wantPlay   together with [ready], forces "playing".
   * @param stallDelta compared against [STALL_DELTA_THRESHOLD_S], or null to keep the state.
   */
  fun resolveState(
    current: String,
    ready: Boolean,
    wantPlay: Boolean,
    stallDelta: Double?,
  ): String {
    // Checked first, so ready plus wantPlay gives "playing" even past the stall threshold.
    if (ready && wantPlay) return "playing"
    // Only "playing" becomes "waiting". A delta of 2.5 keeps it, 2.6 switches it.
    return if (current == "playing" && stallDelta != null && stallDelta > STALL_DELTA_THRESHOLD_S) "waiting" else current
  }
}
