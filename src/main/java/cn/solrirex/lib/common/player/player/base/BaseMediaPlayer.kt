/*
 * Keeps a playlist, repeat and shuffle state, an extrapolated playback position and head and tail
 * skip ranges on top of an indexed player core, which subclasses drive through the abstract
 * index-taking methods. A play request goes from playFromItem, playFromUrl or prepareFromUrl into
 * preparePlay. preparePlay stops or keeps the core, runs the priority-sorted preprocessors on the
 * IO dispatcher, checks playability on Main, and passes the final Uri to the core through
 * dispatchReadyToPlay with a new generation number. Core events arrive through
 * connectionEventCallback, which updates the ready, buffering and playing flags and forwards each
 * event to the shared MEPlayerCallback. Core calls need a valid currentCoreIndex, so public
 * actions either recreate the core through ensurePlayerState or return early when isPlayerInvalid.
 * Lifecycle observers release the player when its owner is destroyed and suspend or resume
 * decoding as the app and the video page change state.
 */
package cn.solrirex.lib.common.player.player.base

import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat.REPEAT_MODE_ALL
import android.support.v4.media.session.PlaybackStateCompat.REPEAT_MODE_ONE
import android.support.v4.media.session.PlaybackStateCompat.SHUFFLE_MODE_ALL
import android.util.Log
import android.view.Surface

import androidx.annotation.FloatRange
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import cn.solrirex.lib.common.player.playerUrlTransformer
import cn.solrirex.lib.framework.player.data.IMEPlayerCallback
import cn.solrirex.lib.framework.player.data.MEPlayerCallback
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.framework.player.data.PlayerConstsKt.toPlayerPlayType
import cn.solrirex.lib.framework.player.data.PlayerConstsKt.toPlayingStateReason
import cn.solrirex.lib.framework.player.extentions.MediaControllerCompatExtKt.toRepeatModeName
import cn.solrirex.lib.framework.player.models.PlayItem
import cn.solrirex.lib.framework.player.models.PlayParam
import cn.solrirex.lib.framework.player.models.PlayParamKt.from
import cn.solrirex.lib.framework.player.notification.SimpleNotificationData
import cn.solrirex.lib.framework.player.toPlayerCoreErrorName
import cn.solrirex.lib.utils.LifecycleEventObserver
import cn.solrirex.lib.utils.CollectionKt.copyList
import cn.solrirex.lib.utils.StringsKt.isRemoteUrl
import cn.solrirex.lib.utils.logISample
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.runOnMain
import cn.solrirex.lib.utils.CollectionKt.swap
import cn.solrirex.lib.utils.tagName
import cn.solrirex.lib.utils.toReadableTime
import cn.solrirex.lib.utils.CollectionKt.toShuffledList
import cn.solrirex.lib.utils.viewbinding.ext.observerWhenDestroyed

import kotlin.math.min

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import cn.solrirex.lib.common.player.player.base.BaseMediaPlayerKt.getPlayerCommonProcessors
import cn.solrirex.lib.common.player.player.base.BaseMediaPlayerKt.toClientErrorName
import cn.solrirex.lib.utils.addAppLifecycleObserver
import cn.solrirex.lib.utils.globalScope
import cn.solrirex.lib.utils.removeAppLifecycleObserver
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The class owns all list, position and state bookkeeping and calls the abstract core methods with
 * currentCoreIndex. The same callback object backs the IMEPlayerCallback delegation and is read
 * directly by every event handler in init. A handler registered through any on* setter is
 * therefore what those dispatches invoke.
 */
abstract class BaseMediaPlayer<out T : BasePlayer>(
        private val lifecycleOwner: LifecycleOwner,
        scope: CoroutineScope,
        val from: String,
        private val userAgent: String,
        val callback: MEPlayerCallback = MEPlayerCallback()
) : BasePlayer(scope), IMEPlayerCallback by callback {

    /**
     * Delay in millis to release the player after the lifecycle owner is destroyed.
     */
    var delayToReleaseOnDestroyed = 0L

    protected var blockUpdateNotification = false

    /**
     * Only REPEAT_MODE_ONE and REPEAT_MODE_ALL change behaviour in onPlaybackCompleted and
     * nextPlayItem; any other value acts as no repeat. Setting it does not reorder playList, even
     * though isShuffleMode depends on it; the order only changes on the next setShuffleMode or
     * setPlayList.
     */
    var repeatMode: Int = 0
        set(value) {
            field = value
            printLog(Log.INFO, tag, "Set repeatMode: ${toRepeatModeName(value)}")
        }

    /**
     * Moves the observer from the previous owner to the new one, so at most one page is observed;
     * assigning null only detaches. Under androidx Lifecycle rules, adding the observer to an
     * owner that is already created replays onCreate, which registers the app observer and resumes
     * decoding at once.
     */
    var videoPageLifecycleOwner: LifecycleOwner? = null
        set(value) {
            field?.lifecycle?.removeObserver(videoPageLifecycleObserver)
            field = value
            field?.lifecycle?.addObserver(videoPageLifecycleObserver)
        }

    /**
     * Copied from the PlayParam in dispatchReadyToPlay. When true, completion ends with
     * handleCompletion(true) and repeatMode is ignored.
     */
    private var pauseOnCompletion = false

    /**
     * One-shot flag armed by the auto stop timer. The next completion consumes it, fires
     * onAutoStopped and clears it. It takes precedence over pauseOnCompletion and repeatMode.
     */
    private var pauseUntilCompletion = false

    /**
     * Original play list, in insertion order.
     */
    private var originalPlayList: MutableList<PlayItem>? = null

    /**
     * Current play list
     */
    private var playList: MutableList<PlayItem>? = null

    /**
     * SHUFFLE_MODE_ALL only takes effect together with REPEAT_MODE_ALL; see isShuffleMode.
     */
    private var shuffleMode = 0

    /**
     * Zero means unknown. In that case estimatePosition does not clamp and isNearEnd is false. Set
     * from the core's onDuration event and reset to 0 in resetState.
     */
    var duration = 0L
        protected set

    /**
     * elapsedRealtime at which positionBase was recorded. The pair lets position be extrapolated
     * while playing without asking the core.
     */
    private var positionBaseTime = 0L

    private var positionBase = 0L

    /**
     * Last position reported when playback stopped, used to avoid reporting the same paused
     * position twice. resetState sets it to 0.
     */
    private var lastPausedPosition = 0L

    /**
     * Milliseconds to jump over at the head. Zero disables it, and the range only counts while
     * skipStart + skipEnd < duration.
     */
    private var skipStart = 0L

    /**
     * Length of the tail to skip, measured back from duration (see isNearEnd). Zero disables it.
     */
    private var skipEnd = 0L

    /**
     * Set by seekTo when the target lands inside the tail range. While it is true, the position
     * loop does not push playback to the end, so a seek into the tail is honoured. Cleared on
     * completion.
     */
    private var nearEnd = false

    /**
     * True from an accepted seekTo until onSeekFinished. A play() in that window is parked in
     * delayedPlayActionBySeek instead of reaching the core.
     */
    private var seeking = false

    /**
     * Set by dispatchReadyToPlay. Cleared by resetState, and by preparePlay when a URL switch or
     * reconnect keeps the core running.
     */
    private var readyToPlay = false

    /**
     * Play action deferred until the running seek finishes. pause() drops it, so a pause issued
     * during the seek wins over the earlier play.
     */
    protected var delayedPlayActionBySeek: (() -> Unit)? = null

    /**
     * Polling loop that reports position every 100 ms. It only exists while playing and while
     * onPositionUpdate is set.
     */
    protected var positionUpdateJob: Job? = null

    /**
     * Timer started by startAutoStopTask; each new start cancels the previous one.
     */
    private var autoStopJob: Job? = null

    /**
     * The running preprocess chain. A new preparePlay or resetState cancels it, and the chain
     * checks isActive between processors and before dispatching, so a superseded URL is not
     * played.
     */
    private var preparePlayJob: Job? = null

    /**
     * Coroutine resolving the retry URL. Each new retry event cancels the previous one, and so
     * does cancelAllJobs.
     */
    private var retryJob: Job? = null

    /**
     * Allocated on first add or remove. Invoked after callback.onPlayingStateChanged, and only for
     * notifying updates.
     */
    protected var onPlayingStateChangedListeners: MutableList<(Boolean, Int) -> Unit>? = null

    /**
     * Allocated lazily and invoked on the main thread right after callback.onPrepare.
     */
    protected var onPrepareListeners: MutableList<(Long, String?, Boolean) -> Unit>? = null

    /**
     * Passed to createPlayer, so the core reports every event through the handlers registered in
     * init.
     */
    protected val connectionEventCallback = PlayerConnectionEventCallback()

    /**
     * Parameters of the most recent preparePlay. Retry and switchUrl start from a copy of it
     * through from(param, playParam).
     */
    internal var playParam = PlayParam()

    /**
     * Kept sorted by ascending priority. Each processor receives the URL returned by the one
     * before it.
     */
    private val preProcessors = ArrayList<PlayerPreProcessor>()

    /**
     * Suspends decoding when the app goes to the background and resumes it in the foreground. It
     * is only registered while a video page is created. The lazy uses no synchronization, so its
     * first access must not race between threads.
     */
    private val appLifecycleObserver by lazy(LazyThreadSafetyMode.NONE) {
        LifecycleEventObserver().apply {
            onStart {
                printLog(Log.INFO, tag, "On app come into foreground.")
                // updateConfig returns early without a core, so these transitions do nothing until
                // a player exists.
                updateConfig { it.putBoolean("resume_decode", true) }
            }
            onStop {
                printLog(Log.INFO, tag, "On app come into background.")
                updateConfig { it.putBoolean("suspend_decode", true) }
            }
        }
    }

    /**
     * Ties the app observer's registration to the video page: on create it is added and decoding
     * resumes; on destroy it is removed and decoding is suspended.
     */
    private val videoPageLifecycleObserver by lazy(LazyThreadSafetyMode.NONE) {
        object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                printLog(Log.INFO, tag, "On video page create.")
                addAppLifecycleObserver(appLifecycleObserver)
                updateConfig { it.putBoolean("resume_decode", true) }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                printLog(Log.INFO, tag, "On video page destroy.")
                removeAppLifecycleObserver(appLifecycleObserver)
                updateConfig { it.putBoolean("suspend_decode", true) }
            }
        }
    }

    /**
     * Index into playList, not originalPlayList; -1 means no current item. Readers use getOrNull,
     * so an out-of-range value reads as no item and id 0.
     */
    var currentMediaIndex = -1
        set(value) {
            field = value
            printLog(Log.INFO, tag, "Set currentMediaIndex: $value")
        }

    /**
     * Handle returned by createPlayer and passed to every abstract core call. -1 means no core;
     * detach sets it back to -1.
     */
    var currentCoreIndex = -1

    /**
     * Incremented before each dispatch, so the first playback after creation or release passes
     * generation 0 to the core; release resets it to -1.
     */
    private var playGeneration = -1

    /**
     * Stored even without a core and only forwarded when currentCoreIndex is valid.
     */
    override var videoScalingMode = 1
        /**
         * Set the video core's scaling mode.
         */
        set(mode) {
            field = mode
            if (isPlayerInvalid()) return
            setVideoScalingMode(currentCoreIndex, mode)
        }

    override var videoScaleType = 2

    /**
     * Rate multiplier used when extrapolating position.
     */
    private var speed = 1f

    init {
        // Default preprocessor first, then the player's common preprocessors.
        preProcessors.add(DefaultPreProcessor())
        // Any processors added here are ordered with the default one by the sort below, so one
        // with a priority under 100 runs before the default processor.
        preProcessors.addAll(getPlayerCommonProcessors())
        if (preProcessors.size > 1) {
            // Sort and execute by priority.
            preProcessors.sortWith(compareBy<PlayerPreProcessor> { it.priority })
        }
        // The handlers are registered before any core exists; createPlayer later receives this
        // callback and raises these events.
        with(connectionEventCallback) {
            onPreOpen {
                printLog(Log.INFO, tag, "onPreOpen")
                callback.onPreOpen?.invoke()
            }
            onReady {
                printLog(Log.INFO, tag, "onReady")
                // Becoming ready clears the preparing and idle flags, which play() and stop() rely
                // on.
                isReady = true
                isPreparing = false
                isIdle = false
                callback.onReady?.invoke(currentMediaId, originUrl)
            }
            onDuration {
                printLog(Log.INFO, tag, "onDuration, $it")
                duration = it
                callback.onDuration?.invoke(it)
            }
            // The event's own position is used, and listeners are notified.
            onPlayingStateChanged { isPlaying, position, reason ->
                updatePlayingState(isPlaying, position, reason, true, true)
            }
            onBufferingStart {
                printLog(Log.INFO, tag, "onBufferingStart")
                isBuffering = true
                callback.onBufferingStart?.invoke()
            }
            onBufferingSpeedUpdate {
                callback.onBufferingSpeedUpdate?.invoke(it)
            }
            onBufferingEnd {
                printLog(Log.INFO, tag, "onBufferingEnd")
                isBuffering = false
                callback.onBufferingEnd?.invoke()
            }
            onVideoSizeChanged { width, height ->
                printLog(Log.INFO, tag, "onVideoSizeChanged, width: $width, height: $height")
                callback.onVideoSizeChanged?.invoke(width, height)
            }
            onSwitchQualityResult {
                printLog(Log.INFO, tag, "onSwitchQualityResult: $it")
                callback.onSwitchQualityResult?.invoke(it)
            }
            // The event's third value reaches onSeekFinished as hasError and is forwarded to
            // callback.onSeekDone.
            onSeekDone { isPlaying, position, fromMediaSession ->
                onSeekFinished(isPlaying, position, fromMediaSession)
            }
            onCacheProgress {
                callback.onCacheProgress?.invoke(it)
            }
            onSeiData {
                callback.onSeiData?.invoke(it)
            }
            // Skip requests from the core go through the playlist logic here rather than straight
            // to the core.
            onSkipToPrevious {
                skipToPrevious()
            }
            onSkipToNext {
                skipToNext()
            }
            // Completion is handled by the repeat, auto-stop and pause-on-completion rules in
            // onPlaybackCompleted.
            onCompletion {
                onPlaybackCompleted()
            }
            onStop {
                printLog(Log.INFO, tag, "onStop")
                // Clears the guard set in stop(), which lets the next stop call reach the core.
                isStopping = false
                callback.onStop?.invoke()
            }
            // Retry is vetoed only when onPreRetry returns exactly false; then it becomes an
            // error. Otherwise the state is marked not playing with reason 5 without notifying,
            // the onRetry callback is suspended on IO to get a URL, and the core is replayed on
            // Main. Without a callback, or when the callback yields null, originUrl is used.
            onRetry { code, msg ->
                if (callback.onPreRetry?.invoke(currentMediaId, originUrl) == false) {
                    printLog(Log.INFO, tag, "onPreRetry return false, invoke onError.")
                    onServiceError(code, msg)
                    return@onRetry
                }
                printLog(Log.WARN, tag, "onRetry, code: $code(${code.toPlayerCoreErrorName()}), msg: $msg")
                updatePlayingState(false, position, 5, false, false)
                retryJob?.cancel()
                retryJob = launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                    printLog(Log.ERROR, tag, "Retry failed: ${throwable.message}")
                }) {
                    // suspendCoroutineUninterceptedOrReturn lets the callback either return the
                    // URL directly or return COROUTINE_SUSPENDED and resume the continuation
                    // later.
                    val retryUrl = callback.onRetry?.let { f -> suspendCoroutineUninterceptedOrReturn<String?> { f.invoke(this, currentMediaId, originUrl, it) } } ?: originUrl
                    withContext(Dispatchers.Main) {
                        retryWithErrorCode(retryUrl, code)
                    }
                }
            }
            onError { code, msg ->
                onServiceError(code, msg)
            }
            onCustomEvent { event, extras ->
                callback.onCustomEvent?.invoke(event, extras)
            }
            onNotificationActionClick {
                callback.onNotificationActionClick?.invoke(it)
            }
        }
        // Lifecycle observers are added on the main thread, as androidx Lifecycle requires.
        runOnMain {
            lifecycleOwner.lifecycle.observerWhenDestroyed {
                if (isPlaying) {
                    printLog(Log.INFO, tag, "onLoadStateChanged, destroyed, mPlayingId: $currentMediaId, seek position: $position, pause and release.")
                } else {
                    printLog(Log.INFO, tag, "onLoadStateChanged, destroyed, release.")
                }
                // A positive delay defers release on the global scope, so it outlives the owner.
                if (delayToReleaseOnDestroyed > 0) {
                    // The release runs on the global scope, so it still happens after this owner's
                    // scope ends.
                    globalScope.launch {
                        delay(delayToReleaseOnDestroyed)
                        release()
                    }
                } else {
                    release()
                }
            }
        }
    }

    /**
     * Estimate the position according to the last recorded position and its record time.
     * @param[basePosition]: The last recorded position.
     */
    private fun estimatePosition(basePosition: Long): Long {
        // Example: base 10000 ms recorded 2500 ms ago at speed 1.5 gives 10000 + 3750 = 13750.
        // With a duration of 12000 the result is clamped to 12000.
        val estimated = basePosition + ((SystemClock.elapsedRealtime() - positionBaseTime) * speed).toLong()
        return (if (duration > 0) min(estimated, duration) else estimated)
    }

    /**
     * Nulls the field so toggleUpdatePosition can start a fresh loop later.
     */
    private fun cancelPositionUpdate() {
        positionUpdateJob?.let {
            printLog(Log.INFO, tag, "Cancel position update job")
            it.cancel()
            positionUpdateJob = null
        }
    }

    /**
     * Seeks to the end of the media when the skip end range is valid.
     */
    private fun executeSkipEnd(): Boolean {
        // Example: duration 200000, skipStart 30000, skipEnd 20000 passes every check and seeks to
        // 199000, leaving one second to play out. It returns true whenever the range is valid,
        // whatever seekTo returns.
        if (skipEnd > 0 && skipEnd < duration && skipStart + skipEnd < duration) {
            printLog(Log.INFO, tag, "executeSkipEnd, position: ${toReadableTime(position)}, duration: ${toReadableTime(duration)}, mSkipEnd: $skipEnd")
            seekTo(duration - 1000)
            return true
        }
        return false
    }

    /**
     * Seeks to the skip start position when the skip start range is valid.
     */
    private fun executeSkipStart(): Boolean {
        // Uses the same range check as executeSkipEnd. Example: skipStart 30000, skipEnd 20000 and
        // duration 200000 seek to 30000; with duration 40000 nothing happens, because 50000 is not
        // below it.
        if (skipStart > 0 && skipStart < duration && skipStart + skipEnd < duration) {
            printLog(Log.INFO, tag, "executeSkipStart, position: ${toReadableTime(position)}, duration: ${toReadableTime(duration)}, mSkipStart: $skipStart")
            seekTo(skipStart)
            return true
        }
        return false
    }

    /**
     * Runs when the timer fires. Without applyAtCompletion it pauses and reports at once. With it,
     * and nothing playing or buffering, no completion is coming, so it reports now and disarms;
     * otherwise onPlaybackCompleted handles it later. The countdown callback gets 0, and the timer
     * is cancelled in every case.
     */
    internal fun applyAutoStop(applyAtCompletion: Boolean) {
        // Reset the remaining auto stop time.
        callback.onAutoStopTimeUpdate?.invoke(0)
        pauseUntilCompletion = applyAtCompletion
        if (!applyAtCompletion) {
            pause()
            callback.onAutoStopped?.invoke()
        } else if (!isPlaying && !isBuffering) {
            callback.onAutoStopped?.invoke()
            pauseUntilCompletion = false
        }
        cancelAutoStopTask()
    }

    internal fun getAppLifecycleObserver() = appLifecycleObserver

    /**
     * Removal paths also go through this, so removing a listener can allocate an empty list.
     */
    private fun ensurePlayingStateListeners(): MutableList<(Boolean, Int) -> Unit> =
            onPlayingStateChangedListeners ?: ArrayList<(Boolean, Int) -> Unit>().also {
                onPlayingStateChangedListeners = it
            }

    private fun ensurePrepareListeners(): MutableList<(Long, String?, Boolean) -> Unit> =
            onPrepareListeners ?: ArrayList<(Long, String?, Boolean) -> Unit>().also {
                onPrepareListeners = it
            }

    private fun ensurePlayList(): MutableList<PlayItem> =
            playList ?: ArrayList<PlayItem>().also {
                playList = it
            }

    /**
     * Pauses as if by the user, then records the position at duration with reason 7. resetPosition
     * is passed as both notify and playEnd, so the repeat paths that call this without it do not
     * notify playing-state listeners. onCompletion fires in every case.
     */
    private fun handleCompletion(resetPosition: Boolean = false) {
        pause(true)
        updatePlayingState(false, duration, 7, resetPosition, resetPosition)
        callback.onCompletion?.invoke()
    }

    /**
     * State is reset before the callbacks run. Code 8 only reports a failed quality switch, 9
     * reports it and an error, and any other code reports just the error. Messages are cut to 50
     * characters.
     */
    private fun handlePlayerError(code: Int, msg: String?) {
        resetState()
        when (code) {
            8 -> {
                callback.onSwitchQualityResult?.invoke(false)
            }
            9 -> {
                callback.onSwitchQualityResult?.invoke(false)
                callback.onError?.invoke(code, msg?.take(50))
            }
            else -> {
                callback.onError?.invoke(code, msg?.take(50))
            }
        }
    }

    /**
     * Example: duration 180000 and skipEnd 15000 make any position above 165000 near the end. With
     * skipEnd 0 only positions past duration qualify.
     */
    private fun isNearEnd(position: Long) = duration > 0 && position > duration - skipEnd

    private fun logShuffledList(shuffledList: List<PlayItem>) {
        printLog(Log.INFO, tag, "Shuffle list, origin list:\n${originalPlayList?.formatPlayList()}, \nshuffled list:\n${shuffledList.formatPlayList()}")
    }

    /**
     * Posted to Main. It marks not playing with reason 6 and notifies, stops the core if one
     * exists, then resets state and reports the error. This class raises codes 102, 103 and 104
     * through this method.
     */
    internal fun onClientError(code: Int, msg: String?) {
        printLog(Log.INFO, tag, "onClientError, code: $code(${toClientErrorName(code)}), msg: $msg")
        launch(Dispatchers.Main) {
            updatePlayingState(false, position, 6, true, true)
            if (!isPlayerInvalid()) {
                stop(true, false)
            }
            handlePlayerError(code, msg)
        }
    }

    /**
     * The order of the checks sets precedence: auto stop until completion, then pause on
     * completion, then repeat mode. REPEAT_MODE_ONE announces a replay (which does not set
     * isPreparing), seeks to skipStart or 0 and plays. Since that seek marks seeking, play() is
     * deferred until the seek completes. REPEAT_MODE_ALL moves to the next item only when a
     * playlist exists.
     */
    internal fun onPlaybackCompleted() {
        isCompletion = true
        nearEnd = false
        if (pauseUntilCompletion) {
            printLog(Log.INFO, tag, "mPauseUntilCompletion: $pauseUntilCompletion")
            handleCompletion(true)
            pauseUntilCompletion = false
            callback.onAutoStopped?.invoke()
        } else if (pauseOnCompletion) {
            printLog(Log.INFO, tag, "mPauseOnCompletion: $pauseOnCompletion")
            handleCompletion(true)
        } else when (repeatMode) {
            REPEAT_MODE_ONE -> {
                printLog(Log.INFO, tag, "Repeat play current media.")
                handleCompletion()
                onPrepare(true)
                if (!executeSkipStart()) {
                    seekTo(0)
                }
                play()
            }
            REPEAT_MODE_ALL -> {
                handleCompletion()
                printLog(Log.INFO, tag, "Repeat mode all, skip to next.")
                playList?.let { skipToNext() }
            }
            else -> {
                printLog(Log.INFO, tag, "mPauseOnCompletion: $pauseOnCompletion")
                handleCompletion(true)
            }
        }
    }

    @JvmOverloads
    fun pause(byUser: Boolean = false) {
        ensurePlayerState()
        pause(currentCoreIndex, byUser)
        if (delayedPlayActionBySeek != null) {
            delayedPlayActionBySeek = null
        }
    }

    /**
     * Play a song by the given id.
     *
     * @param[id] Play item's id.
     * @param[position] Optional. Default is 0.
     * @param[playWhenReady] Optional. Default is true.
     * @param[isReconnect] Optional. Default is false.
     * @param[changeOrderInList] Optional. Default is true.
     */
    fun playById(id: Long, position: Long = 0, playWhenReady: Boolean = true, isReconnect: Boolean = false, changeOrderInList: Boolean = true) {
        printLog(Log.INFO, tag, "playById, id: $id, position: $position, playWhenReady: $playWhenReady, isReconnect: $isReconnect, changeOrderInList: $changeOrderInList")
        playFromItem(
                playList?.find { it.id == id },
                position, playWhenReady, isReconnect, changeOrderInList
        )
    }

    /**
     * Play a song by the given [item] and more details.
     */
    fun playFromItem(item: PlayItem?, position: Long = 0, playWhenReady: Boolean = true, isReconnect: Boolean = false, changeOrderInList: Boolean = true) {
        // A missing item stops and resets any active playback, announces a non-replay prepare, and
        // reports error 104.
        if (item == null) {
            if (!isIdle) {
                stop(true, false)
                resetState()
            }
            onPrepare(false)
            onClientError(104, "playFromItem, PlayItem is not exist!")
            return
        }
        // Repositioning only happens when the item is not already current, compared with PlayItem
        // equality.
        if (playList?.getOrNull(currentMediaIndex) != item) {
            val list = ensurePlayList()
            // In shuffle mode the item moves right after the current one. Example: [A, B, C, D]
            // with C current; playing A removes A to give [B, C, D], finds C at 1, and inserts A
            // at 2, giving [B, C, A, D] with index 2. With no current item it goes to 0; if the
            // current id is missing it goes to 1.
            if (isShuffleMode && changeOrderInList) {
                val currentMediaId = currentMediaId
                val index = list.indexOfFirst { it.id == item.id }
                if (index > -1) {
                    list.removeAt(index)
                }
                currentMediaIndex = if (currentMediaIndex != -1) {
                    // Insert the item right after the current media.
                    (list.indexOfFirst { it.id == currentMediaId }
                            .takeIf { it >= 0 } ?: 0) + 1
                } else {
                    0
                }
                list.add(
                        currentMediaIndex,
                        item
                )
                printLog(Log.INFO, tag, "PlayFromItem with specific id, current list:\n${list.formatPlayList()}")
                onPlayListChanged()
            } else {
                // Without shuffle, or when reordering is off, the index just follows the item's
                // id. An item not in the list leaves the index at 0 and is not added.
                currentMediaIndex = list.indexOfFirst { it.id == item.id }
                        .takeIf { it >= 0 } ?: 0
            }
        }
        printLog(Log.INFO, tag, "playFromItem, id: ${item.id}, list: \n${getPlayList()?.formatPlayList()}")
        // Both branches share preparePlay; they differ only in whether the core is told to play or
        // only to prepare.
        if (playWhenReady) {
            playFromUrl(item.url, position) { it.isReconnect = isReconnect }
        } else {
            prepareFromUrl(item.url, position) { it.isReconnect = isReconnect }
        }
    }

    /**
     * Play the given [uri].
     */
    @JvmOverloads
    fun playFromUri(uri: Uri?, position: Long = 0L, playParamApplier: ((PlayParam) -> Unit)? = null) {
        playFromUrl(uri?.toString(), position, playParamApplier)
    }

    /**
     * Play the given [url].
     */
    @JvmOverloads
    fun playFromUrl(url: String?, position: Long = 0, playParamApplier: ((PlayParam) -> Unit)? = null) {
        // The core handle is read when the preprocess chain finishes, not when this call is made.
        ensurePlayerState()
        preparePlay(url, position, playParamApplier) { uri, param, generation ->
            playFromUri(currentCoreIndex, generation, uri, param)
        }
    }

    /**
     * Prepare and seek to the given [uri].
     */
    @JvmOverloads
    fun prepareFromUri(uri: Uri?, position: Long = 0L, playParamApplier: ((PlayParam) -> Unit)? = null) {
        prepareFromUrl(uri?.toString(), position, playParamApplier)
    }

    /**
     * Prepare and seek to the given [url].
     */
    @JvmOverloads
    fun prepareFromUrl(url: String?, position: Long = 0, playParamApplier: ((PlayParam) -> Unit)? = null) {
        printLog(Log.INFO, tag, "prepareFromUrl, url: $url")
        ensurePlayerState()
        preparePlay(url, position, playParamApplier) { uri, param, generation ->
            prepareFromUri(currentCoreIndex, generation, uri, param)
        }
    }

    /**
     * A seek always clears the completion flag. When idle only the seeking flag is cleared.
     * Otherwise a deferred play runs before the state update with reason 53, which does not notify
     * listeners; callback.onSeekDone then always fires.
     */
    internal fun onSeekFinished(isPlaying: Boolean, position: Long, hasError: Boolean) {
        if (isCompletion) isCompletion = false
        if (isIdle) {
            setSeeking(false)
            return
        }
        if (seeking) {
            setSeeking(false)
            delayedPlayActionBySeek?.let {
                printLog(Log.INFO, tag, "onSeekDone, execute delayedActionBySeek: $delayedPlayActionBySeek")
                it()
                delayedPlayActionBySeek = null
            }
        }
        updatePlayingState(isPlaying, position, 53, false, true)
        callback.onSeekDone?.invoke(position, hasError)
    }

    /**
     * Only a positive position overrides the one already in playParam, so passing 0 keeps a
     * position copied from an earlier param. A null or blank URL reaches the core as a null Uri,
     * and the generation is pre-incremented.
     */
    internal fun dispatchReadyToPlay(playingUrl: String?, position: Long, playParam: PlayParam, play: (Uri?, PlayParam, Int) -> Unit) {
        if (position > 0) {
            playParam.position = position
        }
        pauseOnCompletion = playParam.pauseOnCompletion
        readyToPlay = true
        printLog(Log.INFO, tag, "onReadyToPlay, playParam: $playParam")
        callback.onReadyToPlay?.invoke(playingUrl, playParam.isRetry)
        play(if (playingUrl.isNullOrBlank()) null else Uri.parse(playingUrl), playParam, ++playGeneration)
    }

    private fun cancelAutoStopTask() {
        autoStopJob?.let {
            it.cancel()
            autoStopJob = null
        }
    }

    /**
     * Starts from the previous param, then forces keepPlayingState, isSwitchUrl and isRetry. Error
     * code 2 turns the URL switch off, so preparePlay stops the core and announces a prepare; 3
     * sets playType 5 and 8 sets playType 3, which preparePlay counts as a quality switch.
     */
    internal fun retryWithErrorCode(url: String?, errorCode: Int) {
        playFromUrl(url, 0) { param ->
            from(param, playParam)
            param.keepPlayingState = true
            param.isSwitchUrl = true
            param.isRetry = true
            when (errorCode) {
                2 -> param.isSwitchUrl = false
                3 -> param.playType = 5
                8 -> param.playType = 3
            }
        }
    }

    private fun recordPositionTime(position: Long) {
        // Ignore invalid positions.
        if (position < 0) return
        positionBase = position
        positionBaseTime = SystemClock.elapsedRealtime()
    }

    /**
     * Each call re-bases the extrapolated position, and entering the playing state clears
     * buffering. Listeners are only told when notify is true. Reason 1 below skipStart triggers
     * the head skip; for example, reason 1 at position 0 with skipStart 30000 seeks to 30000.
     */
    protected open fun updatePlayingState(isPlaying: Boolean, position: Long, reason: Int, notify: Boolean = false, playEnd: Boolean = false) {
        recordPositionTime(position)
        this.isPlaying = isPlaying
        if (isPlaying) isBuffering = false
        printLog(Log.INFO, tag, "updatePlayingState, isPlaying: $isPlaying, reason: $reason (${toPlayingStateReason(reason)}), notify: $notify")
        toggleUpdatePosition(isPlaying)
        if (notify) {
            callback.onPlayingStateChanged?.invoke(isPlaying, reason)
            onPlayingStateChangedListeners?.forEach { it(isPlaying, reason) }
        }
        if (reason == 1 && position < skipStart) {
            executeSkipStart()
        }
    }

    private fun List<PlayItem>.formatPlayList(): String {
        return joinToString(separator = "\n") { it.toString() }
    }

    /**
     * Add all [data] after the current media.
     */
    fun addAllToList(data: List<PlayItem>) {
        printLog(Log.INFO, tag, "addAllToList")
        playList?.let {
            it.addAll(currentMediaIndex + 1, data)
        }
        originalPlayList?.addAll(data)
        onPlayListChanged()
    }

    fun addOnPlayingStateChangedListener(listener: (Boolean, Int) -> Unit) {
        ensurePlayingStateListeners().add(listener)
    }

    fun addOnPrepareListener(listener: (Long, String?, Boolean) -> Unit) {
        ensurePrepareListeners().add(listener)
    }

    /**
     * Add a [PlayerPreProcessor] to [preProcessors] and sort by [PlayerPreProcessor.priority].
     */
    fun addPreProcessor(preProcessor: PlayerPreProcessor) {
        with(preProcessors) {
            add(preProcessor)
            if (size > 1) {
                sortWith(compareBy<PlayerPreProcessor> { it.priority })
            }
        }
    }

    /**
     * Add [item] after the current media.
     * @See #addAllToList(List)
     */
    fun addToPlayList(item: PlayItem) {
        // The item goes right after the current one in playList but at the end of
        // originalPlayList; nothing is deduplicated.
        printLog(Log.INFO, tag, "addToPlayList")
        playList?.let {
            it.add(currentMediaIndex + 1, item)
        }
        originalPlayList?.add(item)
        onPlayListChanged()
    }

    /**
     * Add [item] at [index] unless it is already in the list.
     */
    fun addToPlayList(index: Int, item: PlayItem) {
        printLog(Log.INFO, tag, "addToPlayList")
        // Duplicates are detected by id against originalPlayList only.
        val existIndex = originalPlayList?.indexOfFirst { it.id == item.id } ?: -1
        if (existIndex >= 0) return
        var insertIndex = index
        // Example: a list of size 3 and index 10 clamp to 3, an append.
        if (insertIndex >= (playList?.size ?: 0)) {
            insertIndex = playList?.size ?: 0
        }
        playList?.add(insertIndex, item)
        // Inserting at or before the current item shifts the index so the same item stays current;
        // for example, current 2 and insert at 1 give 3.
        if (playList != null && insertIndex <= currentMediaIndex) currentMediaIndex += 1
        originalPlayList?.add(insertIndex, item)
        onPlayListChanged()
    }

    /**
     * Add a PlayItem to play queue and play immediately.
     * @See #addAllToList(List)
     */
    fun addToPlayListAndPlay(item: PlayItem) {
        printLog(Log.INFO, tag, "addToPlayListAndPlay")
        playList?.let {
            // The index moves first, so the inserted item becomes current. playFromItem then finds
            // it already current and does not reorder the list.
            currentMediaIndex += 1
            it.add(currentMediaIndex, item)
        }
        originalPlayList?.add(item)
        playFromItem(item)
        onPlayListChanged()
    }

    /**
     * Covers the auto stop timer and the retry job; preparePlayJob is cancelled in resetState.
     */
    protected fun cancelAllJobs() {
        printLog(Log.INFO, tag, "Cancel all jobs.")
        stopAutoStopTask()
        retryJob?.cancel()
        retryJob = null
    }

    protected fun checkEnv(id: Long?, url: String?, isSwitchQuality: Boolean): Boolean {
        // Only an explicit false fails; with no callback the check passes. A null id is reported
        // as 0. Normal playback raises client error 103, while a quality switch only reports a
        // failed switch.
        if (callback.onCheckEnv?.invoke(id ?: 0, url, isRemoteUrl(url)) == false) {
            if (!isSwitchQuality) {
                onClientError(
                        103,
                        "onCheckEnv return false!"
                )
            } else callback.onSwitchQualityResult?.invoke(false)
            return false
        }
        return true
    }

    protected fun checkMediaPlayable(playId: Long, url: String?, isSwitchQuality: Boolean): Boolean {
        // Same contract as checkEnv, with client error 102.
        if (callback.onCheckMediaPlayable?.invoke(playId, url) == false) {
            if (!isSwitchQuality) {
                onClientError(
                        102,
                        "checkMediaPlayable return false!"
                )
            } else callback.onSwitchQualityResult?.invoke(false)
            return false
        }
        return true
    }

    /**
     * Clear the play list and reset [currentMediaIndex].
     */
    fun clearList() {
        printLog(Log.INFO, tag, "clearList")
        // onPlayListChanged then reports an empty id list, or null if no list was ever set.
        originalPlayList?.clear()
        playList?.clear()
        currentMediaIndex = -1
        onPlayListChanged()
    }

    /**
     * Order: detach the core while its index is still valid, cancel jobs, drop the surface, reset
     * state, then invalidate the index so ensurePlayerState creates a new core.
     */
    protected fun detach() {
        if (!isPlayerInvalid()) {
            detach(currentCoreIndex)
        }
        cancelAllJobs()
        videoSurfaceTexture = null
        resetState()
        currentCoreIndex = -1
    }

    fun ensurePlayerState() {
        // Recreating the core sets currentCoreIndex but replays nothing; the new core starts
        // empty.
        if (!isPlayerInvalid()) return
        printLog(Log.WARN, tag, "Current player index is invalid, recreate player.")
        initPlayer()
    }

    fun fastForward() {
        ensurePlayerState()
        fastForward(currentCoreIndex)
    }

    val currentMediaId: Long
        get() {
            // Zero stands for no current item.
            return currentMediaItem?.id ?: 0
        }

    val currentMediaItem: PlayItem?
        get() = playList?.getOrNull(currentMediaIndex)

    /**
     * Example: with REPEAT_MODE_ALL, a list of size 3 and index 2 wrap to index 0. Index -1 gives
     * the first item. Other modes give null.
     */
    val nextPlayItem: PlayItem?
        get() = when (repeatMode) {
            REPEAT_MODE_ONE -> currentMediaItem
            REPEAT_MODE_ALL -> {
                val currentIndex = currentMediaIndex
                playList?.let {
                    it.getOrNull(if (currentIndex + 1 == it.size) 0 else currentIndex + 1)
                }
            }
            else -> null
        }

    /**
     * Get play list id list.
     */
    val playIdList: List<Long>?
        get() = playList?.map { it.id }

    /**
     * Returns the live mutable list, so later changes show through.
     */
    fun getPlayList(): List<PlayItem>? = playList

    /**
     * While playing, the position is extrapolated from the last recorded base; otherwise the base
     * itself is returned.
     */
    val position: Long
        get() = if (isPlaying) estimatePosition(positionBase) else positionBase

    fun getShuffleMode(): Int = shuffleMode

    fun getSpeed(): Float = speed

    override val onVideoTransform: ((Matrix, Float) -> Unit)?
        get() = callback.onVideoTransform

    fun ignoreFocusLoss(ignore: Boolean) {
        printLog(Log.INFO, tag, "ignoreFocusLoss")
        if (isPlayerInvalid()) return
        ignoreFocusLoss(currentCoreIndex, ignore)
    }

    override fun initPlayer() {
        // The returned handle becomes currentCoreIndex, and every later core call passes it.
        currentCoreIndex = createPlayer(userAgent, from, connectionEventCallback)
        printLog(Log.INFO, tag, "initPlayer")
    }

    override fun isPlayerInvalid(loggable: Boolean): Boolean {
        // -1 is the only invalid handle; the core's own state is not checked.
        val invalid = currentCoreIndex == -1
        if (invalid && loggable) {
            printLog(Log.ERROR, tag, "Player index is invalid!")
        }
        return invalid
    }

    val isReadyToPlay: Boolean
        get() = readyToPlay

    val isSeeking: Boolean
        get() = seeking

    /**
     * Both flags must be set. Shuffle mode alone, without REPEAT_MODE_ALL, keeps the original
     * order.
     */
    val isShuffleMode: Boolean
        get() = repeatMode == REPEAT_MODE_ALL && shuffleMode == SHUFFLE_MODE_ALL

    /**
     * Mute or unmute the player.
     */
    fun mute(muted: Boolean) {
        printLog(Log.INFO, tag, "mute")
        if (isPlayerInvalid()) return
        mute(currentCoreIndex, muted)
    }

    protected fun onPlayListChanged() {
        // The id list is only built when a listener is set.
        callback.onPlayListChanged?.let {
            val list = playIdList
            printLog(Log.INFO, tag, "onPlayListChanged, list: $list")
            it(list)
        }
    }

    /**
     * A replay does not set isPreparing. The media id is captured before posting to Main, while
     * originUrl is read when the block runs.
     */
    protected fun onPrepare(isReplay: Boolean) {
        if (!isReplay) isPreparing = true
        val mediaId = currentMediaId
        printLog(Log.INFO, tag, "onPrepare, id: $mediaId, isReplay: $isReplay")
        runOnMain {
            callback.onPrepare?.invoke(mediaId, originUrl, isReplay)
            onPrepareListeners?.forEach { it(mediaId, originUrl, isReplay) }
        }
    }

    protected fun onServiceError(code: Int, msg: String?) {
        printLog(Log.ERROR, tag, "onServiceError, code: $code(${code.toPlayerCoreErrorName()}), msg: $msg")
        // Core errors skip the stop that client errors perform; handlePlayerError still resets
        // state.
        handlePlayerError(code, msg)
    }

    /**
     * With a list and not preparing, an idle player restarts the current item and a completed one
     * in REPEAT_MODE_ALL moves to the next. Otherwise the player must be preparing or ready. A
     * completed item under any other mode seeks to 0 first; when that seek is accepted, seeking is
     * set and the play action waits for onSeekFinished.
     */
    override fun play() {
        ensurePlayerState()
        if (getPlayList() != null && !isPreparing) {
            if (isIdle) {
                printLog(Log.INFO, tag, "play, current is idle, play current item.")
                playCurrentItem()
                return
            }
            if (isCompletion && repeatMode == REPEAT_MODE_ALL) {
                printLog(Log.INFO, tag, "play, current is completion, repeat mode is repeat all, play next item.")
                skipToNext()
                return
            }
        }
        if (!isPreparingOrReady()) {
            printLog(Log.ERROR, tag, "play is invalid because the player is not in a ready or preparing state!")
            return
        }
        if (isCompletion && repeatMode != REPEAT_MODE_ALL) {
            printLog(Log.INFO, tag, "play, current is completion, repeat mode is ${toRepeatModeName(repeatMode)}, seek to start.")
            seekTo(0)
        }
        val playAction: () -> Unit = {
            runOnMain {
                play(currentCoreIndex)
            }
        }
        if (seeking) {
            printLog(Log.INFO, tag, "Current is seeking, suspend play action.")
            delayedPlayActionBySeek = playAction
        } else {
            playAction()
        }
    }

    protected fun playCurrentItem() {
        printLog(Log.INFO, tag, "playCurrentItem")
        // A missing current item ends in client error 104 through playFromItem.
        playFromItem(currentMediaItem)
    }

    /**
     * Each call builds a fresh PlayParam, fills it with the applier and stores it. If the player
     * is not idle, a URL switch or reconnect keeps the core running and only clears readyToPlay;
     * anything else stops the core and resets state. The URL is recorded, prepare is announced
     * unless switching, the environment is checked, and the preprocess chain replaces any earlier
     * one.
     */
    protected fun preparePlay(url: String?, position: Long, playParamApplier: ((PlayParam) -> Unit)?, onReadyToPlay: (Uri?, PlayParam, Int) -> Unit) {
        val currentItem = currentMediaItem
        val playParam = PlayParam()
        playParamApplier?.invoke(playParam)
        this.playParam = playParam
        printLog(Log.INFO, tag, "preparePlay, id: ${currentItem?.id}, url: $url, position: $position")
        // playType 2 or 3 routes check failures to onSwitchQualityResult instead of client errors.
        val isSwitchQuality = playParam.playType == 2 || playParam.playType == 3
        val isSwitchUrl = playParam.isSwitchUrl
        if (!isIdle) {
            if (isSwitchUrl || playParam.isReconnect) {
                readyToPlay = false
            } else {
                stop(true, false)
                resetState()
            }
        }
        // The current PlayItem's url is overwritten, so later replays of this item start from this
        // URL.
        currentItem?.url = url
        originUrl = url
        playingUrl = url
        if (!isSwitchUrl) onPrepare(false)
        if (!checkEnv(currentItem?.id, url, isSwitchQuality)) return
        preparePlayJob?.cancel()
        preparePlayJob = launch(
                CoroutineExceptionHandler { _, throwable ->
                    printLog(Log.ERROR, tag, "Preprocess failed: ${throwable.message}")
                } + Dispatchers.IO
        ) {
            // Each processor's resultUrl feeds the next one, even when that processor reports it
            // did not process.
            var processedUrl = url
            printLog(Log.INFO, tag, "Start preprocess.")
            for (preProcessor in preProcessors) {
                if (!isActive) return@launch
                val result = preProcessor.process(
                        processedUrl,
                        currentItem,
                        this@BaseMediaPlayer.playParam,
                        this
                )
                printLog(Log.INFO, tag, "Preprocess, processor: ${preProcessor.name}, processed: ${result.processed}${if (result.processed) ", resultUrl: ${result.resultUrl}" else ""}")
                withContext(Dispatchers.Main) {
                    // Notify that [preProcessor] has run.
                    callback.onProcessed?.let { f -> suspendCoroutineUninterceptedOrReturn<Unit> { f.invoke(this, preProcessor.id, processedUrl, result.resultUrl, this@BaseMediaPlayer.playParam, result.processed, it) } }
                }
                processedUrl = result.resultUrl
            }
            if (!isActive) return@launch
            // The final URL is written back to the item before the playability check.
            currentItem?.url = processedUrl
            printLog(Log.INFO, tag, "Preprocess complete.\nProcessed url: $processedUrl")
            withContext(Dispatchers.Main) {
                // All preprocessors are done, check and play the processed url.
                if (checkMediaPlayable(currentItem?.id ?: 0, processedUrl, isSwitchQuality)) {
                    dispatchReadyToPlay(processedUrl, position, this@BaseMediaPlayer.playParam, onReadyToPlay)
                }
            }
        }
    }

    /**
     * Order: cancel the auto stop, clear both lists (which reports an empty list), reset the
     * generation, then release and detach the core. Without a core it returns before resetState
     * runs.
     */
    override fun release() {
        printLog(Log.INFO, tag, "release, index: $currentCoreIndex")
        stopAutoStopTask()
        clearList()
        playGeneration = -1
        if (isPlayerInvalid()) return
        release(currentCoreIndex)
        detach()
    }

    /**
     * Remove all items with the given [id] from the lists.
     */
    fun removeFromList(id: Long) {
        printLog(Log.INFO, tag, "removeFromList, id: $id")
        val currentPlayId = currentMediaId
        // ensurePlayList creates an empty list when none exists, so the index becomes 0 on an
        // empty list and reads as no item.
        ensurePlayList().removeAll { it.id == id }
        originalPlayList?.removeAll { it.id == id }
        currentMediaIndex = ensurePlayList().indexOfFirst { it.id == currentPlayId }
                .takeIf { it >= 0 } ?: 0
        onPlayListChanged()
    }

    fun removeOnPlayingStateChangedListener(listener: (Boolean, Int) -> Unit) {
        ensurePlayingStateListeners().remove(listener)
    }

    fun removeOnPrepareListener(listener: (Long, String?, Boolean) -> Unit) {
        ensurePrepareListeners().remove(listener)
    }

    /**
     * Remove the specific [preProcessor].
     */
    fun removePreProcessor(preProcessor: PlayerPreProcessor) {
        // The remaining order stays sorted, so no re-sort is needed.
        preProcessors.remove(preProcessor)
    }

    /**
     * The base state is reset first. updatePlayingState with position 0 and reason 54 then stops
     * polling without notifying. If a different position was last reported, that stop still sends
     * 0 through onPositionUpdate once.
     */
    override fun resetState() {
        super.resetState()
        updatePlayingState(false, 0, 54)
        preparePlayJob?.let {
            it.cancel()
            preparePlayJob = null
        }
        setSeeking(false)
        readyToPlay = false
        skipStart = 0
        skipEnd = 0
        duration = 0
        delayedPlayActionBySeek = null
        lastPausedPosition = 0
    }

    fun rewind() {
        ensurePlayerState()
        rewind(currentCoreIndex)
    }

    /**
     * A seek needs a ready core. A target equal to the current position, extrapolated while
     * playing, reports onSeekDone at once without touching the core. seeking mirrors the core's
     * answer; an accepted seek records the target as not playing with reason 52. nearEnd is taken
     * from the target either way.
     */
    fun seekTo(position: Long): Boolean {
        ensurePlayerState()
        if (!isReady) {
            printLog(Log.ERROR, tag, "seekTo, player is not ready!")
            return false
        }
        if (this.position == position) {
            printLog(Log.WARN, tag, "seekTo, The position is equals to current position!")
            callback.onSeekDone?.invoke(position, false)
            return false
        }
        setSeeking(seekTo(currentCoreIndex, position))
        if (seeking) {
            updatePlayingState(false, position, 52)
        }
        nearEnd = isNearEnd(position)
        return seeking
    }

    /**
     * Sets audio focus gain.
     */
    fun setAudioFocusGain(durationHint: Int = 2) {
        printLog(Log.INFO, tag, "setAudioFocusGain")
        if (isPlayerInvalid()) return
        setAudioFocusGain(currentCoreIndex, durationHint)
    }

    /**
     * Sets the stream type of the audio handled by the underlying player.
     *
     * @param streamType The type of the audio stream.
     */
    fun setAudioStreamType(streamType: Int) {
        printLog(Log.INFO, tag, "setAudioStreamType")
        if (isPlayerInvalid()) return
        setAudioStreamType(currentCoreIndex, streamType)
    }

    /**
     * Set the biz type
     */
    fun setBizType(bizType: Int) {
        if (isPlayerInvalid()) return
        setBizType(currentCoreIndex, bizType)
    }

    fun setPlayList(list: List<PlayItem>?) {
        printLog(Log.INFO, tag, "setPlayList:\n${list?.formatPlayList()}")
        // originalPlayList is a copy, so later changes to the caller's list are not reflected.
        originalPlayList = list?.let { copyList(it) }
        // Captured from the old playList, so the same item stays current when it exists in the new
        // list; otherwise the index is -1.
        val currentMediaId = currentMediaId
        // In shuffle mode the new playList is a shuffled copy, and the current item is not moved
        // to the front as setShuffleMode does.
        playList = if (isShuffleMode) {
            list?.let { toShuffledList(it) }?.apply {
                printLog(Log.INFO, tag, "Current is shuffle mode, the shuffled list is created.")
                logShuffledList(this)
            }
        } else list?.let { copyList(it) }
        currentMediaIndex = playList?.withIndex()
                ?.firstOrNull { it.value.id == currentMediaId }
                ?.index ?: -1
        onPlayListChanged()
    }

    fun setReadyToPlay(ready: Boolean) {
        // Overrides the flag without touching the core or any other state.
        readyToPlay = ready
    }

    /**
     * Sets how many times to retry before calling error callback.
     */
    fun setRetryCount(count: Int) {
        printLog(Log.INFO, tag, "setRetryCount: $count")
        if (isPlayerInvalid()) return
        setRetryCount(currentCoreIndex, count)
    }

    protected fun setSeeking(seeking: Boolean) {
        // onSeeking only fires when seeking starts, not when it ends.
        this.seeking = seeking
        if (seeking) callback.onSeeking?.invoke()
    }

    /**
     * Enabling, while repeatMode is REPEAT_MODE_ALL, shuffles the current playList and swaps the
     * current item to index 0; for example, current id 7 found at 3 swaps with 0. If the id is
     * missing, index 0 is swapped with itself. Any other combination restores a copy of
     * originalPlayList and finds the current item by id, falling back to 0. The new flag is stored
     * either way.
     */
    fun setShuffleMode(shuffleModeFlags: Int) {
        if (shuffleModeFlags == shuffleMode) return
        shuffleMode = shuffleModeFlags
        val currentMediaId = currentMediaId
        playList = if (repeatMode == REPEAT_MODE_ALL && shuffleModeFlags == SHUFFLE_MODE_ALL) {
            printLog(Log.INFO, tag, "Shuffle mode changed to shuffle mode all.")
            playList?.let { toShuffledList(it) }?.apply {
                if (isNotEmpty()) {
                    val index = indexOfFirst { it.id == currentMediaId }
                            .takeIf { it >= 0 } ?: 0
                    swap(this, index, 0)
                    printLog(Log.INFO, tag, "Swap current index(id: $currentMediaId) to 0")
                    currentMediaIndex = 0
                    logShuffledList(this)
                } else {
                    // The lists stay empty and currentMediaIndex is left unchanged.
                    printLog(Log.ERROR, tagName(this), "The shuffled list is empty.")
                }
            }
        } else {
            printLog(Log.INFO, tag, "Shuffle mode changed to shuffle mode none.")
            originalPlayList?.let { copyList(it) }?.apply {
                currentMediaIndex = indexOfFirst { it.id == currentMediaId }
                        .takeIf { it >= 0 } ?: 0
            }
        }
        onPlayListChanged()
    }

    /**
     * Set the playback speed.
     */
    fun setSpeed(speed: Float) {
        // The position is re-based at the old speed before switching, so extrapolation stays
        // continuous. Example: 10 s at 1x records 10000; 5 s later at 2x reads 20000.
        recordPositionTime(position)
        this.speed = speed
        setSpeed(currentCoreIndex, speed)
    }


    override fun setVideoSurface(surface: Surface?, scalingMode: Int, videoMode: Int): Boolean {
        // The base class may refuse the surface, and then the core is never told.
        if (!super.setVideoSurface(surface, scalingMode, videoMode)) return false
        if (isPlayerInvalid()) return false
        setVideoSurface(currentCoreIndex, surface, scalingMode, videoMode)
        return true
    }

    /**
     * Sets the volume of the player.
     *
     * @param volume Linear scale factor.
     */
    fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
        printLog(Log.INFO, tag, "setVolume")
        if (isPlayerInvalid()) return
        setVolume(currentCoreIndex, volume)
    }

    /**
     * Skip the head and tail of the audio.
     * Value should not be less than 0 when you want to set it.
     * @param[skipStart] Skip start position.
     * @param[skipEnd] Skip end position.
     */
    fun skip(skipStart: Long, skipEnd: Long) {
        // A negative argument keeps the previous value for that end.
        if (skipStart >= 0)
            this.skipStart = skipStart
        if (skipEnd >= 0)
            this.skipEnd = skipEnd
        // Example: skipStart 30000 set at position 5000 seeks to 30000 at once, if the range check
        // in executeSkipStart passes.
        if (position < skipStart) {
            printLog(Log.INFO, tag, "Current position is less than skipStart, executeSkipStart")
            executeSkipStart()
        }
        if (duration > 0 && position > (duration - skipEnd)) {
            printLog(Log.INFO, tag, "Current position is lager than skipEnd, executeSkipEnd")
            executeSkipEnd()
        }
    }

    fun skipToNext() {
        printLog(Log.INFO, tag, "skipToNext")
        playList?.let {
            // Wraps past the end; for example, size 3 and index 2 go to 0. An empty list leaves
            // index 0, which reads as no item and raises client error 104.
            currentMediaIndex += 1
            if (currentMediaIndex >= it.size) {
                currentMediaIndex = 0
            }
            playCurrentItem()
        }
    }

    fun skipToPrevious() {
        printLog(Log.INFO, tag, "skipToPrevious")
        playList?.let {
            // Wraps before the start; for example, index 0 in a list of size 4 goes to 3. An empty
            // list gives -1 and error 104.
            currentMediaIndex -= 1
            if (currentMediaIndex < 0) {
                currentMediaIndex = it.size - 1
            }
            playCurrentItem()
        }
    }

    /**
     * 定时停止
     * @param ms:  <= 0: Cancels the timer; with [untilCompletion] the player pauses when the current media completes.
     *             > 0: Stops after the given millis.
     */
    fun startAutoStopTask(ms: Long, untilCompletion: Boolean = false) {
        printLog(Log.INFO, tag, "startAutoStopTask, autoStopTime: $ms, pauseUtilCompletion: $untilCompletion")
        pauseUntilCompletion = false
        if (ms <= 0) {
            if (!untilCompletion) callback.onAutoStopped?.invoke()
            else {
                pauseUntilCompletion = true
            }
            cancelAutoStopTask()
            return
        }
        autoStopJob?.cancel()
        autoStopJob = launch {
            delay(ms)
            applyAutoStop(untilCompletion)
        }
    }

    @JvmOverloads
    fun stop(audioOnly: Boolean = false, resetFunction: Boolean = true) {
        ensurePlayerState()
        if (isIdle && !isPreparing) return
        if (isStopping) return
        isStopping = true
        stop(currentCoreIndex, audioOnly, resetFunction)
    }

    fun stopAutoStopTask() {
        // Disarms both the timer and any pending pause-at-completion.
        pauseUntilCompletion = false
        cancelAutoStopTask()
    }

    /**
     * Switch [url] but keep current position while switch url.
     *
     * @param[url]: The target url.
     * @param[playType]: The switch url's type. Default is 4.
     * @param[keepPlayingState]: Control whether the playing state is retained after switching URL.
     * Optional, default is true.
     * Please note that the playing status may be temporarily changed during the switching process.
     */
    @JvmOverloads
    fun switchUrl(url: String?, playType: Int = 4, keepPlayingState: Boolean = true) {
        printLog(Log.INFO, tag, "switchUrl, url: $url, playType: $playType (${toPlayerPlayType(playType)})")
        // Marking a URL switch keeps the core running and skips onPrepare in preparePlay. Since 0
        // is passed, dispatchReadyToPlay keeps the position copied into the param.
        playFromUrl(url, 0) { param ->
            from(param, playParam)
            param.isSwitchUrl = true
            param.isRetry = false
            param.playType = playType
            param.keepPlayingState = keepPlayingState
        }
    }

    /**
     * Does nothing without an onPositionUpdate callback. Starting keeps an existing active loop.
     * Stopping reports the final position once when it changed since the last stop, then cancels
     * the loop.
     */
    protected fun toggleUpdatePosition(isPlaying: Boolean) {
        if (callback.onPositionUpdate == null) return
        printLog(Log.INFO, tag, "toggleUpdatePosition, isPlaying: $isPlaying")
        if (isPlaying) {
            if (positionUpdateJob?.isActive == true) return
            positionUpdateJob = launch {
                printLog(Log.INFO, tag, "Launch position update job")
                while (isActive) {
                    delay(100)
                    if (!isActive) break
                    val currentPosition = this@BaseMediaPlayer.position
                    if (currentPosition >= 0) {
                        logISample(tag, 0.001f) { "position: $currentPosition" }
                        // An update is sent when the user sought into the tail, the position is
                        // outside the tail, or no skip-end seek was issued. Example: duration
                        // 200000, skipEnd 20000 and position 185000 issue a seek to 199000 and
                        // skip this tick's update. That seek marks the player not playing, which
                        // cancels this loop.
                        if (nearEnd || !isNearEnd(currentPosition) || !executeSkipEnd())
                            callback.onPositionUpdate?.invoke(currentPosition)
                    }
                }
            }
        } else {
            val currentPosition = position
            if (currentPosition >= 0) {
                if (currentPosition != lastPausedPosition) {
                    printLog(Log.INFO, tag, "Current position($currentPosition) is not equals to last paused position($lastPausedPosition), update position.")
                    lastPausedPosition = currentPosition
                    callback.onPositionUpdate?.invoke(currentPosition)
                }
            }
            cancelPositionUpdate()
        }
    }

    /**
     * Update player's config.
     */
    fun updateConfig(config: (Bundle) -> Unit) {
        // The config is passed as a lambda that fills a Bundle; the core decides when to run it.
        printLog(Log.INFO, tag, "updateConfig")
        if (isPlayerInvalid()) return
        updateConfig(currentCoreIndex, config)
    }

    @JvmOverloads
    fun updateNotificationData(notify: Boolean = false, dataBuilder: (SimpleNotificationData) -> Unit) {
        // The builder runs on the main thread, and the core index is read there rather than at
        // call time.
        printLog(Log.INFO, tag, "updateNotificationData")
        if (isPlayerInvalid()) return
        runOnMain {
            val coreIndex = currentCoreIndex
            SimpleNotificationData().apply {
                dataBuilder(this)
                updateNotificationData(coreIndex, notify, this)
            }
        }
    }

    /**
     * Overridable hook; the base version does nothing.
     */
    open fun removeNotification() {
    }

    /**
     * Returns the handle stored in currentCoreIndex; -1 marks failure under isPlayerInvalid.
     */
    protected abstract fun createPlayer(userAgent: String, from: String, callback: PlayerConnectionEventCallback): Int

    protected abstract fun detach(index: Int)

    protected abstract fun fastForward(index: Int)

    protected abstract fun ignoreFocusLoss(index: Int, ignore: Boolean)

    protected abstract fun mute(index: Int, muted: Boolean)

    /**
     * Each setter below stores the handler on the shared callback, where the event handlers in
     * init and the rest of this class read it at dispatch time.
     */
    override fun onAutoStopTimeUpdate(callback: ((Long) -> Unit)?) {
        this.callback.onAutoStopTimeUpdate(callback)
    }

    override fun onAutoStopped(callback: (() -> Unit)?) {
        this.callback.onAutoStopped(callback)
    }

    override fun onBufferingEnd(callback: (() -> Unit)?) {
        this.callback.onBufferingEnd(callback)
    }

    override fun onBufferingSpeedUpdate(callback: ((Long) -> Unit)?) {
        this.callback.onBufferingSpeedUpdate(callback)
    }

    override fun onBufferingStart(callback: (() -> Unit)?) {
        this.callback.onBufferingStart(callback)
    }

    override fun onCacheProgress(callback: ((Float) -> Unit)?) {
        this.callback.onCacheProgress(callback)
    }

    override fun onCheckEnv(callback: ((Long, String?, Boolean) -> Boolean)?) {
        this.callback.onCheckEnv(callback)
    }

    override fun onCheckMediaPlayable(callback: ((Long, String?) -> Boolean)?) {
        this.callback.onCheckMediaPlayable(callback)
    }

    override fun onCompletion(callback: (() -> Unit)?) {
        this.callback.onCompletion(callback)
    }

    override fun onConnectFailed(callback: (() -> Unit)?) {
        this.callback.onConnectFailed(callback)
    }

    override fun onConnectionSuspend(callback: (() -> Unit)?) {
        this.callback.onConnectionSuspend(callback)
    }

    override fun onCustomEvent(callback: ((String?, Bundle?) -> Unit)?) {
        this.callback.onCustomEvent(callback)
    }

    override fun onDisconnected(callback: (() -> Unit)?) {
        this.callback.onDisconnected(callback)
    }

    override fun onDuration(callback: ((Long) -> Unit)?) {
        this.callback.onDuration(callback)
    }

    override fun onError(callback: ((Int, String?) -> Unit)?) {
        this.callback.onError(callback)
    }

    override fun onNotificationActionClick(callback: ((String?) -> Unit)?) {
        this.callback.onNotificationActionClick(callback)
    }

    override fun onPlayListChanged(callback: ((List<Long>?) -> Unit)?) {
        this.callback.onPlayListChanged(callback)
    }

    override fun onPlayingStateChanged(callback: ((Boolean, Int) -> Unit)?) {
        this.callback.onPlayingStateChanged(callback)
    }

    override fun onPositionUpdate(callback: ((Long) -> Unit)?) {
        this.callback.onPositionUpdate(callback)
    }

    override fun onPreOpen(callback: (() -> Unit)?) {
        this.callback.onPreOpen(callback)
    }

    /**
     * Read by DefaultPreProcessor. The handler receives originUrl and the current URL and answers
     * through the continuation.
     */
    override fun onPreProcess(callback: ((CoroutineScope, String?, String?, PlayItem?, PlayParam, Continuation<in String>) -> Any?)?) {
        this.callback.onPreProcess(callback)
    }

    /**
     * Returning false turns a core retry into an error report.
     */
    override fun onPreRetry(callback: ((Long, String?) -> Boolean)?) {
        this.callback.onPreRetry(callback)
    }

    override fun onPrepare(callback: ((Long, String?, Boolean) -> Unit)?) {
        this.callback.onPrepare(callback)
    }

    /**
     * Called on Main after every preprocessor with its id, input URL, result URL and processed
     * flag; the chain waits for it.
     */
    override fun onProcessed(callback: ((CoroutineScope, Int, String?, String?, PlayParam, Boolean, Continuation<in Unit>) -> Any?)?) {
        this.callback.onProcessed(callback)
    }

    override fun onReady(callback: ((Long, String?) -> Unit)?) {
        this.callback.onReady(callback)
    }

    override fun onReadyToPlay(callback: ((String?, Boolean) -> Unit)?) {
        this.callback.onReadyToPlay(callback)
    }

    override fun onReconnected(callback: (() -> Unit)?) {
        this.callback.onReconnected(callback)
    }

    /**
     * Supplies the retry URL, either directly or by resuming the continuation.
     */
    override fun onRetry(callback: ((CoroutineScope, Long, String?, Continuation<in String>) -> Any?)?) {
        this.callback.onRetry(callback)
    }

    override fun onSeekDone(callback: ((Long, Boolean) -> Unit)?) {
        this.callback.onSeekDone(callback)
    }

    override fun onSeeking(callback: (() -> Unit)?) {
        this.callback.onSeeking(callback)
    }

    override fun onSeiData(callback: ((ByteArray?) -> Unit)?) {
        this.callback.onSeiData(callback)
    }

    override fun onStop(callback: (() -> Unit)?) {
        this.callback.onStop(callback)
    }

    override fun onSwitchQualityResult(callback: ((Boolean) -> Unit)?) {
        this.callback.onSwitchQualityResult(callback)
    }

    override fun onVideoSizeChanged(callback: ((Int, Int) -> Unit)?) {
        this.callback.onVideoSizeChanged(callback)
    }

    override fun onVideoTransform(callback: ((Matrix, Float) -> Unit)?) {
        this.callback.onVideoTransform(callback)
    }

    protected abstract fun pause(index: Int, byUser: Boolean)

    protected abstract fun play(index: Int)

    /**
     * The generation is the counter from dispatchReadyToPlay; it starts at 0 for the first
     * playback.
     */
    protected abstract fun playFromUri(index: Int, generation: Int, playUri: Uri?, playParam: PlayParam): Boolean

    protected abstract fun prepareFromUri(index: Int, generation: Int, playUri: Uri?, playParam: PlayParam)

    protected abstract fun release(index: Int)

    protected abstract fun rewind(index: Int)

    /**
     * The result becomes the seeking flag. True means the class waits for an onSeekDone event.
     */
    protected abstract fun seekTo(index: Int, position: Long): Boolean

    protected abstract fun setAudioFocusGain(index: Int, durationHint: Int)

    protected abstract fun setAudioStreamType(index: Int, streamType: Int)

    protected abstract fun setBizType(index: Int, bizType: Int)

    protected abstract fun setRetryCount(index: Int, count: Int)

    protected abstract fun setSpeed(index: Int, speed: Float)

    protected abstract fun setVideoScalingMode(index: Int, mode: Int)

    protected abstract fun setVideoSurface(index: Int, surface: Surface?, scalingMode: Int, videoType: Int)

    protected abstract fun setVolume(index: Int, volume: Float)

    /**
     * The overriding public stop supplies both arguments.
     */
    protected abstract fun stop(index: Int, audioOnly: Boolean = false, resetFunction: Boolean = true)

    protected abstract fun updateConfig(index: Int, config: (Bundle) -> Unit)

    /**
     * Overridable hook; the base version ignores the data.
     */
    internal open fun updateNotificationData(index: Int, notify: Boolean, notificationData: SimpleNotificationData) {
    }

    /**
     * 默认的预处理器
     */
    private inner class DefaultPreProcessor : PlayerPreProcessor {

        override val id: Int = 1

        override val name: String = "Default"

        /**
         * Sorted ascending, so processors with a priority below 100 run before this one.
         */
        override val priority: Int = 100

        override suspend fun process(url: String?, item: PlayItem?, playParam: PlayParam?, coroutineScope: CoroutineScope):
                PlayerPreProcessResult {
            // Without a preprocess callback only the url transformer is applied.
            val onPreProcess = callback.onPreProcess
                    ?: return PlayerPreProcessResult(false, playerUrlTransformer?.invoke(url))
            // The callback gets the original URL and the URL produced so far, and may return
            // directly or suspend; its answer is passed through playerUrlTransformer.
            val result = suspendCoroutineUninterceptedOrReturn<String?> { onPreProcess.invoke(coroutineScope, originUrl, url, item, playParam, it) }
            return PlayerPreProcessResult(true, playerUrlTransformer?.invoke(result))
        }

    }
}
