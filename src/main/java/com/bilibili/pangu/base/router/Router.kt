package com.bilibili.pangu.base.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bilibili.droid.ActivityUtils
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.foundation.PanguEnv
import com.bilibili.pangu.base.foundation.PanguEnvManager

/**
 * String form; Uri.parse takes the text as written, so callers must encode any parameters already
 * in it.
 */
fun routeTo(context: Context, url: String, flags: Int? = null, options: Bundle? = null) =
    routeTo(context, Uri.parse(url), flags, options)

fun routeTo(
    context: Context,
    uri: Uri,
    flags: Int? = null,
    options: Bundle? = null
): RouteResponse {
    return BLRouter.routeTo(
        RouteRequest.Builder(uri)
            .apply {
                // A null flags argument leaves the builder's flags untouched rather than setting
                // zero.
                if (flags != null) flags(flags)
                options(options)
            }
            .build(),
        context
    )
}

fun routeForResult(
    context: Context,
    url: String,
    requestCode: Int,
    flags: Int? = null,
    options: Bundle? = null
) = routeForResult(context, Uri.parse(url), requestCode, flags, options)

/**
 * Private: callers reach it through the string overload or the fixed-code helpers below, each
 * passing its own request code.
 */
private fun routeForResult(
    context: Context,
    uri: Uri,
    requestCode: Int,
    flags: Int? = null,
    options: Bundle? = null
): RouteResponse {
    return BLRouter.routeTo(
        RouteRequest.Builder(uri)
            .requestCode(requestCode)
            .run {
                if (flags != null) flags(flags.toInt())
                options(options)
            }
            .build(),
        context
    )
}

/**
 * NEW_TASK lets this start from a context that is not an activity, and CLEAR_TOP closes activities
 * above an existing instance of the target in its task.
 */
fun routeToSmsLogin(context: Context, target: String = "app") = routeTo(
    context,
    Uri.parse("pangu://login/sms")
        .buildUpon()
        .appendQueryParameter("target", target).build(),
    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
)

/**
 * Same NEW_TASK and CLEAR_TOP pair as the login route, shared by all four home routes.
 */
fun routeToHome(context: Context) = routeTo(
    context, "pangu://home", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
)

fun routeToHomeMain(context: Context) = routeTo(
    context, "pangu://home/main", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
)

fun routeToHomeDiscovery(context: Context) = routeTo(
    context,
    "pangu://home/discovery",
    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
)

fun routeToHomeUser(context: Context) = routeTo(
    context, "pangu://home/user", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
)

fun routeToSearch(context: Context) = routeTo(context, "pangu://search")

fun routeToSeries(
    context: Context,
    itemId: String,
    attribute1: String? = null,
    attribute2: String? = null
) = routeTo(
    context,
    Uri.parse("pangu://series")
        .buildUpon()
        .appendQueryParameter("item_id", itemId)
        .also {
            // The attribute is added only when both parts are given, joined by a slash: "a" and
            // "b" give attribute a/b before encoding; one part alone is dropped.
            if (attribute1 != null && attribute2 != null) {
                it.appendQueryParameter("attribute", "$attribute1/$attribute2")
            }
        }.build()
)

fun routeToDetail(
    context: Context,
    holdId: String
) = routeTo(
    context,
    Uri.parse("pangu://detail")
        .buildUpon()
        .appendQueryParameter("hold_id", holdId).build()
)

/**
 * Not logged in goes to SMS login; logged in goes to the face result page when realNameState is 1
 * and to the face page otherwise, including when no user data is returned.
 */
fun routeToAuth(context: Context) = if (!PanguAccount.isLogin()) {
    routeTo(
        context,
        Uri.parse("pangu://login/sms")
    )
} else {
    val userData = PanguAccount.getUserData()

    if (userData?.realNameState == 1) routeTo(
        context,
        Uri.parse("pangu://login/faceresult")
    ) else routeTo(
        context,
        Uri.parse("pangu://login/face")
    )
}

fun routeToRealName(
    context: Context,
    from: String? = null
) = routeTo(
    context,
    Uri.parse("pangu://login/face").buildUpon()
        .apply {
            // from is added only when non-null, so an empty string still yields an empty from
            // parameter.
            if (from != null) {
                appendQueryParameter("from", from)
            }
        }
        .build()
)

fun routeToRealNameResult(
    context: Context,
    from: String? = null
) = routeTo(
    context,
    Uri.parse("pangu://login/faceresult")
        .buildUpon().apply {
            if (from != null) {
                appendQueryParameter("from", from)
            }
        }
        .build()
)

/**
 * Goes through routeForResult with request code 2233, so the result arrives under that code.
 */
fun routeToVerifyTransfer(context: Context, token: String) = routeForResult(
    context,
    Uri.parse("pangu://transfer/verify").buildUpon()
        .appendQueryParameter("token", token)
        .build(), 2233
)

fun routeToTicket(context: Context) = routeTo(context, "pangu://ticket")

fun routeToMyQRCode(
    context: Context,
    address: String? = null
) = routeTo(
    context,
    Uri.parse("pangu://qrcode/mine").buildUpon()
        .apply {
            // Null and empty addresses are both skipped, unlike routeToMedal, which skips only
            // null.
            if (!address.isNullOrEmpty()) {
                appendQueryParameter("address", address)
            }
        }
        .build()
)

fun routeToScanQRCode(context: Context) = routeTo(
    context,
    "pangu://qrcode/scan"
)

fun routeToImageSharing(context: Context, url: String) = routeTo(
    context,
    Uri.parse("pangu://share/image")
        .buildUpon()
        .appendQueryParameter("url", url)
        .build()
)


fun routeToAbout(context: Context) = routeTo(
    context,
    "pangu://about"
)

fun routeToChangeAvatar(context: Context) = routeTo(
    context,
    Uri.parse("pangu://avatar/change")
        .buildUpon()
        .build()
)

fun routeToCropAvatar(
    context: Context,
    holdId: String,
    imgUrl: String
) = routeTo(
    context,
    Uri.parse("pangu://avatar/crop")
        .buildUpon()
        .appendQueryParameter("hold_id", holdId)
        .appendQueryParameter("img_url", imgUrl)
        .build()
)

fun routeToGuestPage(context: Context, address: String, userId: String? = null) = routeTo(
    context,
    Uri.parse("pangu://guest/main")
        .buildUpon()
        .appendQueryParameter("address", address)
        .apply {
            // address is always added, while user_id is added only when non-empty.
            if (!userId.isNullOrEmpty()) {
                appendQueryParameter("user_id", userId)
            }
        }.build()
)

fun routeToMedal(
    context: Context,
    userId: String?,
    address: String?
) = routeTo(
    context,
    Uri.parse("pangu://medal")
        .buildUpon()
        .apply {
            // Each parameter is checked only for null, so an empty string is still appended.
            if (userId != null) {
                appendQueryParameter("user_id", userId)
            }
            if (address != null) {
                appendQueryParameter("address", address)
            }
        }
        .build()
)

fun routeToBindPhone(context: Context, scene: Int? = 4) =
    BLRouter.routeTo(
        RouteRequest.Builder(Uri.parse("pangu://account/bind"))
            .extras {
                // Goes straight to BLRouter because it sets extras, which routeTo cannot; the
                // scene is put as a string, so the default 4 becomes "4".
                it.put("captcha_verify", "$scene")
            }
            .build(),
        context
    )

fun routeToUnBindPhone(context: Context) = routeTo(
    context,
    Uri.parse("pangu://account/unbind")
)

fun routeToPrivacySetting(context: Context) = routeTo(
    context,
    Uri.parse("pangu://account/privacy")
)

fun routeToAccountSecurity(context: Context) = routeTo(
    context,
    Uri.parse("pangu://account/security")
)

fun routeToTransferNotification(context: Context) = routeToWeb(
    context,
    when (PanguEnvManager.getCurrent()) {
        PanguEnv.UAT -> "https://www.webapp.example/blackboard/NFT/activity-3t7N8F9Hu2.html/#/notify"
        PanguEnv.PRE -> "https://www.webapp.example/blackboard/NFT/activity-MSnhp8TCw9.html/#/notify"
        PanguEnv.PROD -> "https://www.webapp.example/blackboard/NFT/activity-Zu9q9lfDX2.html/#/notify"
    },
    handlerIds = listOf("refresh_when_realname")
)

fun routeToWeb(
    context: Context,
    url: String,
    navHide: Boolean = false,
    share: Boolean = false,
    handlerIds: List<String> = emptyList(),
) = routeTo(
    context,
    Uri.parse(url).buildUpon()
        .apply {
            // navhide and share are added only as "true"; false leaves them out rather than
            // writing false.
            if (navHide) {
                appendQueryParameter("navhide", "true")
            }

            if (share) {
                appendQueryParameter("share", "true")
            }

            // Ids are comma-joined into one handler_id: ["a", "b"] gives handler_id a,b, and an
            // empty list gives an empty string, so no parameter is added.
            handlerIds.joinToString(",").run {
                if (length > 0) {
                    appendQueryParameter("handler_id", this)
                }
            }
        }
        .build()
)

fun routeToTransferResult(context: Context, token: String) = routeTo(
    context,
    Uri.parse("pangu://transfer/result")
        .buildUpon()
        .appendQueryParameter("token", token)
        .build()
)

/**
 * Bypasses the router: an ACTION_VIEW intent in the BROWSABLE category lets an external app that
 * handles the URL open it.
 */
fun routeToBrowser(context: Context, url: String) {
    Intent(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
        data = Uri.parse(url)
        // NEW_TASK lets a context that is not an activity start it.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
    }.run {
        context.startActivity(this)
    }
}

fun routeToBrowserDownload(context: Context, url: String) {
    // Builds the same intent as routeToBrowser; any download is left to whichever app opens the
    // URL.
    Intent(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
        data = Uri.parse(url)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
    }.run {
        context.startActivity(this)
    }
}

fun routeToScanQRCodeFromTransfer(context: Context): RouteResponse {
    // Prefers the activity found behind a wrapped context, falling back to the context itself,
    // before starting for a result with request code 2234.
    val activity = ActivityUtils.getWrapperActivity(context)
    val newContext: Context = activity ?: context
    return routeForResult(
        newContext, Uri.parse("pangu://qrcode/scan").buildUpon()
            .appendQueryParameter("mode", "transfer").build(), 2234
    )
}

// The same routes for callers that write them as extensions of their context.

@JvmName("routeToFrom")
fun Context.routeTo(url: String, flags: Int? = null, options: Bundle? = null) = routeTo(this, url, flags, options)

/**
 * Each extension needs its own JVM name because on the JVM its receiver becomes the first Context
 * parameter, which would clash with the top-level function of the same name.
 */
@JvmName("routeToBrowserFrom")
fun Context.routeToBrowser(url: String) = routeToBrowser(this, url)

@JvmName("routeToCropAvatarFrom")
fun Context.routeToCropAvatar(holdId: String, imgUrl: String) = routeToCropAvatar(this, holdId, imgUrl)

@JvmName("routeToDetailFrom")
fun Context.routeToDetail(holdId: String) = routeToDetail(this, holdId)

@JvmName("routeToGuestPageFrom")
fun Context.routeToGuestPage(address: String, userId: String? = null) = routeToGuestPage(this, address, userId)

@JvmName("routeToHomeMainFrom")
fun Context.routeToHomeMain() = routeToHomeMain(this)

@JvmName("routeToSeriesFrom")
fun Context.routeToSeries(itemId: String, attribute1: String? = null, attribute2: String? = null) =
    routeToSeries(this, itemId, attribute1, attribute2)

@JvmName("routeToSmsLoginFrom")
fun Context.routeToSmsLogin(target: String = "app") = routeToSmsLogin(this, target)

@JvmName("routeToTransferNotificationFrom")
fun Context.routeToTransferNotification() = routeToTransferNotification(this)

@JvmName("routeToWebFrom")
fun Context.routeToWeb(url: String, navHide: Boolean = false, share: Boolean = false, handlerIds: List<String> = emptyList()) =
    routeToWeb(this, url, navHide, share, handlerIds)
