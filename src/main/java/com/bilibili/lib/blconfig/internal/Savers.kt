/*
 * Stores downloaded config or AB data in place of the old copy, and unpacks zipped responses or
 * files down to their first entry.
 */
package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.gson.sGlobalGson
import com.google.gson.reflect.TypeToken
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import okio.source
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Replaces the stored config with a downloaded data file: key to Base64 of the encrypted value,
 * kept as it is for ConfigSource to decrypt on read.
 */
internal class ConfigSaver : (BufferedSource, TypedContext) -> Unit {
    override fun invoke(source: BufferedSource, context: TypedContext) {
        // The whole download is read into one string before parsing, so memory use grows with its
        // size.
        val map = sGlobalGson.fromJson<Map<String, String>>(source.readUtf8(), object : TypeToken<Map<String, String>>() {}.type)
        // Kotlin's apply scope function runs the puts, and commit then writes synchronously; keys
        // missing from the new file disappear because of clear.
        context.dataSp.edit().clear().apply { map.forEach { (k, v) -> putString(k, v) } }.commit()
    }
}

/**
 * Replaces the stored AB data with a downloaded ABBean: one node per key plus the global white list.
 */
internal class ABSaver : (BufferedSource, TypedContext) -> Unit {
    override fun invoke(source: BufferedSource, context: TypedContext) {
        val bean = sGlobalGson.fromJson<ABBean>(source.readUtf8(), object : TypeToken<ABBean>() {}.type)
        // writeTo fills the same cleared editor, so old AB keys do not survive the commit.
        context.dataSp.edit().clear().also { bean.writeTo(it) }.commit()
    }
}

/** The first entry of a zip stream. */
private fun InputStream.firstEntry(): BufferedSource {
    val zip = ZipInputStream(this)
    // ZipInputStream reads stop at the end of the current entry, so the returned source yields
    // only this first entry's bytes.
    if (zip.nextEntry == null) {
        zip.close()
        throw IOException("Empty zip")
    }
    return zip.source().buffer()
}

/** The body of a zipped response, unpacked (its one entry). */
internal fun Response.unzipBody(): ResponseBody {
    val body = body() ?: throw IOException("No body: $this")
    // Length -1 marks the unpacked size as unknown, and the zipped body's content type is kept;
    // closing the returned body closes the zip and the response stream.
    return ResponseBody.create(body.contentType(), -1, body.byteStream().firstEntry())
}

/** The one entry of a zip file. */
internal fun File.unzip(): BufferedSource = inputStream().firstEntry()
