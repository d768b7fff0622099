/*
 * Mutable set of parameters for one file upload: the local file, timeout, provider, auth and query
 * strings, and a list of upload URLs that upload steps rotate through on retry. A shared index,
 * mEndpointIndex, is read by getUploadUrl and advanced by nextUploadUrl, so the URL in use depends
 * on how many rotations have happened; it can also be set directly.
 */
package com.bilibili.upos.fileupload.bean;

import androidx.annotation.Keep;

import com.bilibili.upos.videoupload.UploadProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Keep
public final class FileUploadInfo {

    /**
     * Empty rather than null so getSimpleInfo prints an empty id until setTaskId is called.
     */
    private String taskId = "";

    private String filePath;

    private String fileName;

    private long fileSize;

    /**
     * Default of 9000; FileUploadStep passes this value to the HTTP client's read timeout as
     * seconds.
     */
    private int timeOut = 9 * 1000;

    //用于轮询上传备用域名
    private int mEndpointIndex;
    private UploadProvider provider;

    private final List<String> mEndPointList = new ArrayList<>();
    /**
     * Candidate upload URLs, kept in insertion order; when empty, AbstractUploadStep ends any
     * non-pre-upload step with its server-error code.
     */
    private final List<String> mUploadUrlList = new ArrayList<>();


    // 业务相关数据
    private String bizId;
    private String uposUri;
    private String auth;        //upos鉴权信息，存放在head头中，用于请求的鉴权credit

    /**
     * 上传的profile
     */
    private String profile;

    private String putQuery;

    private int netTypeDetail;
    public int getNetTypeDetail() {
        return netTypeDetail;
    }
    public void setNetTypeDetail(int type) {
        this.netTypeDetail = type;
    }

    /**
     * Returns a new random UUID on every call and does not store it in taskId.
     */
    public String generateId() {
        return UUID.randomUUID().toString();
    }

    public FileUploadInfo() {

    }

    public void addEndPoint(String endPoint) {
        mEndPointList.add(endPoint);
    }

    public void addUploadUrl(String uploadUrl) {
        mUploadUrlList.add(uploadUrl);
    }

    /**
     * One-line description used in retry and error logs; it includes taskId, filePath, fileSize
     * and uposUri but not auth or the URLs.
     */
    public String getSimpleInfo() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("UploadInfo:");
        buffer.append("{");
        buffer.append("taskId=");
        buffer.append(taskId);
        buffer.append(", ");

        buffer.append("filePath=");
        buffer.append(filePath);
        buffer.append(" , ");

        buffer.append("fileSize=");
        buffer.append(fileSize);
        buffer.append(", ");

        buffer.append("uposUri=");
        buffer.append(uposUri);
        buffer.append(" }");
        return buffer.toString();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public UploadProvider getProvider() {
        return provider;
    }

    public void setProvider(UploadProvider provider) {
        this.provider = provider;
    }


    /**
     * Reads the URL at mEndpointIndex modulo the list size without advancing; with three URLs and
     * index 4 it returns the second entry (4 % 3 = 1). An empty list gives an empty string.
     */
    public String getUploadUrl() {
        int uploadUrlCount = mUploadUrlList.size();
        if (uploadUrlCount == 0) {
            return "";
        }
        int index = (mEndpointIndex % uploadUrlCount);
        return mUploadUrlList.get(index);
    }

    synchronized public boolean isUploadUrlListEmpty() {
        return mUploadUrlList.isEmpty();
    }

    /**
     * Pre-increments the shared index and returns the URL it now points to, so with URLs [a, b]
     * and index 0 it returns b and leaves the index at 1; a following getUploadUrl also returns b.
     */
    public String nextUploadUrl() {
        if (mUploadUrlList.isEmpty()) {
           return "";
        } else {
            String uploadUrl;
            int uploadUrlCount = mUploadUrlList.size();
            int index = (++mEndpointIndex) % uploadUrlCount;
            uploadUrl = mUploadUrlList.get(index);
            return uploadUrl;
        }
    }


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }


    public String getUposUri() {
        return uposUri;
    }

    public void setUposUri(String uposUri) {
        this.uposUri = uposUri;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getMEndpointIndex() {
        return mEndpointIndex;
    }

    /**
     * Setting the index chooses which URL getUploadUrl returns and the point from which
     * nextUploadUrl rotates.
     */
    public void setMEndpointIndex(int mEndpointIndex) {
        this.mEndpointIndex = mEndpointIndex;
    }


    /**
     * FileUploadStep appends this query to the upload URL through UploadUtils.urlWithQuery.
     */
    public String getPutQuery() {
        return putQuery;
    }

    public void setPutQuery(String putQuery) {
        this.putQuery = putQuery;
    }
}
