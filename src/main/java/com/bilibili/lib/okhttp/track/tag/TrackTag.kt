/*
 * Holds a mutable, nullable ip and dnsProvider, stored in a TagMap under track_tag.
 */
package com.bilibili.lib.okhttp.track.tag

class TrackTag(var ip: String?, var dnsProvider: String?) {
    companion object {
        const val KEY = "track_tag"
    }
}
