/*
 * Builds string maps of report fields for each upload stage. Every UploadTaskInfo stage builder
 * starts from its common map and then adds stage keys, so a repeated key would overwrite the
 * common value. FileUploadInfo has a separate common builder that includes put_query and takes no
 * errmsg.
 */
package com.bilibili.upos.videoupload.utils

import android.text.TextUtils
import com.bilibili.upos.fileupload.bean.FileUploadInfo
import com.bilibili.upos.videoupload.UploadError
import com.bilibili.upos.videoupload.UploadTaskInfo

fun UploadTaskInfo.toReportCommonParams(status: Int, errorcode: Int, errmsg: String = ""): HashMap<String, String> {
    val param = HashMap<String, String>()
    param["task_id"] = id.toString()
    // The free-data flag is encoded as "1" or "0".
    param["is_free_trafic"] = if (uploadProvider.isFreeData()) "1" else "0"
    param["status"] = status.toString()
    // The ", " separator is always added, so an empty errmsg leaves error_msg ending in ", ".
    param["error_msg"] = UploadError.Message.toString(errorcode) + ", " + errmsg
    //meta
    if (!TextUtils.isEmpty(metaProfile)) {
        param["meta_profile"] = metaProfile
        param["meta_url"] = metaUrl
    }
    return param
}

fun FileUploadInfo.toReportCommonParams(status: Int, errorcode: Int): HashMap<String, String> {
    val param = HashMap<String, String>()
    param["task_id"] = taskId
    // A null provider is reported as "0".
    param["is_free_trafic"] = if (provider?.isFreeData() == true) "1" else "0"
    param["status"] = status.toString()
    param["error_msg"] = UploadError.Message.toString(errorcode)
    param["put_query"] = putQuery
    return param
}

fun UploadTaskInfo.toReportDeleteParams(status: Int, errorcode: Int): HashMap<String, String> {
    // errmsg is left at its default of "", so error_msg here ends in ", ".
    val param = toReportCommonParams(status, errorcode)
    param["upload_id"] = uploadId
    return param
}

//预先上传
fun UploadTaskInfo.toReportPreUploadParams(status: Int, errorcode: Int, errmsg: String): HashMap<String, String> {
    // This overload has no default for errmsg, so a two-argument call goes to the overload below,
    // which builds the same keys with "".
    val param = toReportCommonParams(status, errorcode, errmsg)
    param["upos_uri"] = uposUri
    param["biz_id"] = bizId
    param["endpoints"] = endpointString
    param["chunk_size"] = chunkSize.toString()
    param["threads"] = threads.toString()
    param["profile"] = profile
    param["size"] = fileLength.toString()
    return param
}

fun UploadTaskInfo.toReportPreUploadParams(status: Int, errorcode: Int): HashMap<String, String> {
    val param = toReportCommonParams(status, errorcode, "")
    param["upos_uri"] = uposUri
    param["biz_id"] = bizId
    param["endpoints"] = endpointString
    param["chunk_size"] = chunkSize.toString()
    param["threads"] = threads.toString()
    param["profile"] = profile
    param["size"] = fileLength.toString()
    return param
}

/**
 * A two-argument call resolves to the overload below rather than using this default, because
 * Kotlin prefers the candidate that needs no default arguments. Both produce the same map.
 */
fun UploadTaskInfo.toReportInitParams(status: Int, errorcode: Int, errmsg: String = ""): HashMap<String, String> {
    val param = toReportCommonParams(status, errorcode, errmsg)
    param["upload_id"] = uploadId
    param["key"] = key
    param["bucket"] = bucket
    return param
}

fun UploadTaskInfo.toReportInitParams(status: Int, errorcode: Int): HashMap<String, String> {
    val param = toReportCommonParams(status, errorcode, "")
    param["upload_id"] = uploadId
    param["key"] = key
    param["bucket"] = bucket
    return param
}

fun UploadTaskInfo.toReportChunkParams(partNum: Int, chunkSize: Int, chunkLength: Long, status: Int, errorcode: Int): HashMap<String, String> {
    // The common map gets the default empty errmsg here.
    val param = toReportCommonParams(status, errorcode)
    param["part_num"] = partNum.toString()
    param["chunk_length"] = chunkLength.toString()
    param["session_id"] = chunkSize.toString() //session_id并不是sessionId，而是chunkSize
    return param
}

fun UploadTaskInfo.toReportMergeParams(status: Int, errorcode: Int, errmsg: String = ""): HashMap<String, String> {
    val param = toReportCommonParams(status, errorcode, errmsg)
    param["bucket"] = bucket
    param["etag"] = fileLength.toString() //etag并不是真的etag，而是fileLength
    param["key"] = key
    // from is the only merge field that the other stage builders do not report.
    param["from"] = from
    return param
}
