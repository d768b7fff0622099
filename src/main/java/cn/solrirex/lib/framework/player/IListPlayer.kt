/*
 * Declares list navigation for the session player, plus two Int extensions that turn scaling modes
 * and core error codes into log labels; unmapped values fall back to an unknown label.
 */
package cn.solrirex.lib.framework.player

/**
 * List navigation of the session player (media buttons, notification and session controls).
 */
interface IListPlayer {
    fun skipToNext()

    fun skipToPrevious()
}

/** Log label of a video scaling mode (1 = fit, 2 = crop, as in ExoPlayer's C.VIDEO_SCALING_MODE_*). */
fun Int.toVideoScaleModeStr(): String = when (this) {
    1 -> "scale_to_fit"
    2 -> "scale_to_fit_with_cropping"
    else -> "unknown($this)"
}

/** Log label of a player core error code, as the cores raise them through handleError. */
fun Int.toPlayerCoreErrorName(): String = when (this) {
    1 -> "empty_url"
    2 -> "open_failed"
    3 -> "seek_failed"
    4 -> "load_failed"
    5 -> "network_error"
    6 -> "player_null"
    // Codes 8 and 9 share one label, and 7 has none, so it logs as unknown.
    8, 9 -> "switch_quality_failed"
    10 -> "play_type_error"
    else -> "unknown"
}
