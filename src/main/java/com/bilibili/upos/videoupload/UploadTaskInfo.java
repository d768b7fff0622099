/*
 * Holds the whole state of one upload and round-trips it through JSON: toJson writes what
 * UploadTaskDao stores, and fromJson rebuilds a task from it, resetting progress to the stored
 * chunk bytes. Step code advances currentStep, fills endpoints and upload urls, and shrinks
 * chunkList as chunks finish, while reset wipes the session back to step 1. The methods touching
 * chunkList, the byte counters and the url rotation lock on the instance.
 */
package com.bilibili.upos.videoupload;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.upos.videoupload.db.UploadTaskDao;
import com.bilibili.upos.videoupload.internal.StepTaskFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One upload: the file, what preupload and init answered (uri, endpoints, auth, chunking, upload
 * id) and the progress (step, chunks still to send). Steps: 1 preupload, 2 init, 3 chunks, 4 merge.
 * The state is kept in UploadTaskDao as the JSON of toJson.
 */
public class UploadTaskInfo {
    /** An upload session that is older than this starts over. */
    private static final long EXPIRE_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * 4 * 1024 * 1024 = 4194304 bytes, used for a new task and when stored JSON has no chunkSize.
     */
    private static final int DEFAULT_CHUNK_SIZE = 4 * 1024 * 1024;

    /**
     * These five public fields aren't in toJson, so a task from fromJson has them null until the
     * caller sets them again.
     */
    public UploadProvider uploadProvider;
    public StepTaskFactory stepTaskFactory;
    public String ak;
    public String sk;
    public String mBiz;

    private String id;
    private String filePath;
    private long fileLength;
    private String profile;
    private String metaProfile;
    private String metaUrl;
    private String from;
    private String uposUri;
    private String bizId;
    private final List<String> endpoints = new ArrayList<>();
    private final List<String> uploadUrls = new ArrayList<>();
    /**
     * Not stored, so a restored task starts again from the first upload url.
     */
    private int urlIndex;
    private String auth;
    private String putQuery;
    private int timeOut;
    private int chunkSize = DEFAULT_CHUNK_SIZE;
    private int threads = 1;
    private String uploadId;
    private String bucket;
    private String key;
    private int status;
    /**
     * Steps count from 1, the value of a new task, after reset, and when stored JSON lacks it.
     */
    private int currentStep = 1;
    private int uploadError;
    private int netType;
    private int netTypeDetail;
    private boolean freeTrafic;
    private boolean disableMergeProfile;
    private int progressInterval = 1000;
    /**
     * Indexes of chunks still to send; the setters build a new list rather than keep the caller's,
     * and getChunkList hands out a copy.
     */
    private List<Integer> chunkList = new ArrayList<>();
    /**
     * Counts bytes sent and drives getProgress; it isn't stored, so fromJson, through
     * initProgress, sets it to uploadedChunkBytes.
     */
    private long uploadedBytes;
    /**
     * The stored counter, written by toJson and by UploadTaskDao.updateChunk.
     */
    private long uploadedChunkBytes;
    /**
     * Start of the session that isExpired measures; reset sets it anew.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * A new task gets a random UUID id; fileLength is read now, and File.length gives 0 for a
     * missing file.
     */
    public UploadTaskInfo(String filePath, UploadProvider provider) {
        this.id = UUID.randomUUID().toString();
        this.filePath = filePath;
        this.fileLength = new File(filePath).length();
        this.uploadProvider = provider;
    }

    /**
     * Used only by fromJson, which fills every field itself.
     */
    private UploadTaskInfo() {
    }

    public JSONObject toJson() throws JSONException {
        // Android's JSONObject drops a key whose value is null, so unset strings are left out and
        // optString with a null default in fromJson reads them back as null. urlIndex,
        // uploadError, the network fields, freeTrafic, disableMergeProfile, progressInterval and
        // uploadedBytes aren't written.
        return new JSONObject().put("id", id).put("filePath", filePath).put("fileLength", fileLength)
                .put("profile", profile).put("metaProfile", metaProfile).put("metaUrl", metaUrl).put("from", from)
                .put("uposUri", uposUri).put("bizId", bizId).put("endpoints", new JSONArray(endpoints))
                .put("uploadUrls", new JSONArray(uploadUrls)).put("auth", auth).put("putQuery", putQuery)
                .put("timeOut", timeOut).put("chunkSize", chunkSize).put("threads", threads).put("uploadId", uploadId)
                .put("bucket", bucket).put("key", key).put("status", status).put("currentStep", currentStep)
                .put("chunks", getChunkString()).put("uploadedChunkBytes", uploadedChunkBytes).put("createTime", createTime);
    }

    public static UploadTaskInfo fromJson(JSONObject o) {
        UploadTaskInfo t = new UploadTaskInfo();
        // A missing id or filePath becomes an empty string, not null.
        t.id = o.optString("id");
        t.filePath = o.optString("filePath");
        t.fileLength = o.optLong("fileLength");
        t.profile = o.optString("profile", null);
        t.metaProfile = o.optString("metaProfile", null);
        t.metaUrl = o.optString("metaUrl", null);
        t.from = o.optString("from", null);
        t.uposUri = o.optString("uposUri", null);
        t.bizId = o.optString("bizId", null);
        JSONArray e = o.optJSONArray("endpoints");
        JSONArray u = o.optJSONArray("uploadUrls");
        for (int i = 0; e != null && i < e.length(); i++) t.endpoints.add(e.optString(i));
        for (int i = 0; u != null && i < u.length(); i++) t.uploadUrls.add(u.optString(i));
        t.auth = o.optString("auth", null);
        t.putQuery = o.optString("putQuery", null);
        t.timeOut = o.optInt("timeOut");
        // Missing values fall back to a 4 MiB chunk, one thread and step 1; the other numbers fall
        // back to 0.
        t.chunkSize = o.optInt("chunkSize", DEFAULT_CHUNK_SIZE);
        t.threads = o.optInt("threads", 1);
        t.uploadId = o.optString("uploadId", null);
        t.bucket = o.optString("bucket", null);
        t.key = o.optString("key", null);
        t.status = o.optInt("status");
        t.currentStep = o.optInt("currentStep", 1);
        // An absent chunks key reads as an empty string and so gives an empty chunk list.
        t.setChunkString(o.optString("chunks"));
        t.uploadedChunkBytes = o.optLong("uploadedChunkBytes");
        t.createTime = o.optLong("createTime");
        // Must come after uploadedChunkBytes is read, since it copies that value into
        // uploadedBytes.
        t.initProgress();
        return t;
    }

    /** Back to step 1: a new preupload, a new session. */
    public synchronized void reset(Context context) {
        // id, filePath, profile, metaProfile, metaUrl, from, chunkSize and threads survive; only
        // the server session and progress are wiped.
        uposUri = bizId = auth = putQuery = uploadId = bucket = key = null;
        endpoints.clear();
        uploadUrls.clear();
        urlIndex = 0;
        chunkList.clear();
        uploadedBytes = uploadedChunkBytes = 0;
        currentStep = 1;
        status = 0;
        createTime = System.currentTimeMillis();
        // Measured again so that a changed file starts over with its new length.
        fileLength = new File(filePath).length();
        // Writes the cleared state over the stored row; a task with no row has nothing to update.
        UploadTaskDao.instance(context).update(this);
    }

    public boolean isExpired() {
        // Example: created at 0 and checked 86400001 ms later gives true; exactly 24 hours later
        // gives false.
        return System.currentTimeMillis() - createTime > EXPIRE_MILLIS;
    }

    public boolean needReupload() {
        // Before step 2 nothing depends on the file's length, so only age counts. Example: stored
        // length 1000, file now 1200, step 3 gives true.
        return isExpired() || (currentStep > 1 && fileLength != new File(filePath).length());
    }

    public void initProgress() {
        // Rolls progress back to the chunk-level count.
        uploadedBytes = uploadedChunkBytes;
    }

    public synchronized void addUploadedBytes(long bytes) {
        uploadedBytes += bytes;
    }

    public synchronized void addUploadedChunkBytes(long bytes) {
        uploadedChunkBytes += bytes;
    }

    public float getProgress() {
        // Percent of fileLength, capped at 100: 3 MiB of 12 MiB gives 25, 13 of 12 gives 100, and
        // an empty or missing file gives 0.
        return fileLength <= 0 ? 0f : Math.min(100f, uploadedBytes * 100f / fileLength);
    }

    public int getChunkCount() {
        // Ceiling division: 10 MiB in 4 MiB chunks gives (10 + 4 - 1) / 4 = 3; an empty file gives
        // 0.
        return (int) ((fileLength + chunkSize - 1) / chunkSize);
    }

    public synchronized void removeChunk(int index) {
        // Boxing calls remove(Object), dropping the entry with this chunk number; remove(int)
        // would drop by position instead. An absent number changes nothing.
        chunkList.remove(Integer.valueOf(index));
    }

    public synchronized boolean isChunkListEmpty() {
        return chunkList.isEmpty();
    }

    public synchronized String getChunkString() {
        // Example: [0, 2, 5] becomes "0,2,5"; an empty list gives an empty string.
        return TextUtils.join(",", chunkList);
    }

    public synchronized void setChunkString(String chunks) {
        chunkList = new ArrayList<>();
        if (TextUtils.isEmpty(chunks)) {
            return;
        }
        // Spaces around entries are trimmed, so "0, 2" gives [0, 2]; an entry that isn't an
        // integer throws NumberFormatException, leaving the list as parsed so far.
        for (String s : chunks.split(",")) chunkList.add(Integer.parseInt(s.trim()));
    }

    public synchronized List<Integer> getChunkList() {
        return new ArrayList<>(chunkList);
    }

    public synchronized void setChunkList(List<Integer> chunkList) {
        this.chunkList = new ArrayList<>(chunkList);
    }

    public void currentStepIncrement() {
        currentStep++;
    }

    public void addEndPoint(String endpoint) {
        endpoints.add(endpoint);
    }

    public void addUploadUrl(String url) {
        uploadUrls.add(url);
    }

    public synchronized boolean isUploadUrlListEmpty() {
        return uploadUrls.isEmpty();
    }

    public synchronized String getUploadUrl() {
        // Rotates by index modulo size: with three urls, urlIndex 4 picks the second; with none it
        // returns an empty string.
        return uploadUrls.isEmpty() ? "" : uploadUrls.get(urlIndex % uploadUrls.size());
    }

    /** Moves on to the next endpoint's url (after repeated failures). */
    public synchronized String nextUploadUrl() {
        urlIndex++;
        return getUploadUrl();
    }

    public String getEndpointString() {
        return TextUtils.join(",", endpoints);
    }

    public String getSimpleInfo() {
        return "id=" + id + ", file=" + filePath + ", step=" + currentStep + ", status=" + status + ", uposUri=" + uposUri;
    }

    public String getId() { return id; }
    public String getFilePath() { return filePath; }
    public long getFileLength() { return fileLength; }
    public void setFileLength(long fileLength) { this.fileLength = fileLength; }
    public String getProfile() { return profile; }
    public void setProfile(String profile) { this.profile = profile; }
    public String getMetaProfile() { return metaProfile; }
    public void setMetaProfile(String metaProfile) { this.metaProfile = metaProfile; }
    public String getMetaUrl() { return metaUrl; }
    public void setMetaUrl(String metaUrl) { this.metaUrl = metaUrl; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getUposUri() { return uposUri; }
    public void setUposUri(String uposUri) { this.uposUri = uposUri; }
    public String getBizId() { return bizId; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public String getAuth() { return auth; }
    public void setAuth(String auth) { this.auth = auth; }
    public void setPutQuery(String putQuery) { this.putQuery = putQuery; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public int getChunkSize() { return chunkSize; }
    public void setChunkSize(int chunkSize) { this.chunkSize = chunkSize; }
    public int getThreads() { return threads; }
    public void setThreads(int threads) { this.threads = threads; }
    public String getUploadId() { return uploadId; }
    public void setUploadId(String uploadId) { this.uploadId = uploadId; }
    public String getBucket() { return bucket; }
    public void setBucket(String bucket) { this.bucket = bucket; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getCurrentStep() { return currentStep; }
    public int getUploadError() { return uploadError; }
    public void setUploadError(int uploadError) { this.uploadError = uploadError; }
    public int getNetType() { return netType; }
    public void setNetType(int netType) { this.netType = netType; }
    public int getNetTypeDetail() { return netTypeDetail; }
    public void setNetTypeDetail(int netTypeDetail) { this.netTypeDetail = netTypeDetail; }
    public boolean isFreeTrafic() { return freeTrafic; }
    public boolean isDisableMergeProfile() { return disableMergeProfile; }
    public void setDisableMergeProfile(boolean disable) { this.disableMergeProfile = disable; }
    public void setResolution(int resolution) { }
    public int getProgressInterval() { return progressInterval; }
    public void setProgressInterval(int progressInterval) { this.progressInterval = progressInterval; }
    public long getUploadedBytes() { return uploadedBytes; }
    public long getUploadedChunkBytes() { return uploadedChunkBytes; }
}
