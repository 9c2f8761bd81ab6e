/*
 * Carries one download request and, after it runs, its outcome. The caller fills in the URL, and
 * optionally POST values, headers, a picture-post flag with a file path, a timeout, an expire time
 * and a type. The downloader records the result File and a success flag back on the same object. A
 * Message can ride along so the finished task can be reported back.
 */
package com.wellato.android.yocai.util;

import android.os.Message;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class DownloadTask {
    
    /**
     * 30 * 1000 gives 30000, the starting value of mTimeout until setTimeout changes it.
     */
    public static final int DEFALUT_TIMEOUT = 30 * 1000;
    
    private String mUrl;
    private Message mMessage;
    private boolean mIsPostPicture = false;
    private String mFilePath = null;
    private Header[] mHeaders;
    private List<NameValuePair> mPostValue;
    private File mResult;
    private boolean mSuccess;
    private int mTimeout = DEFALUT_TIMEOUT;
    private long mExpireTime = 6000L;
    public int dataType;
    private String mType;

    public String code;

    public int flag;

    /**
     * This constructor leaves the URL null, so setUrl must be called before the task is handed to
     * a downloader.
     */
    public DownloadTask(Message message) {
        mMessage = message;
    }

    /**
     * Only the URL, POST values and message are stored; the other fields keep their defaults.
     */
    public DownloadTask(int id, String url, List<NameValuePair> postValue, Message message) {
        mUrl = url;
        mPostValue = postValue;
        mMessage = message;
    }

    public void setMessage(Message msg) {
        mMessage = msg;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Despite its name, this overload is the setter; the no-argument isPostPicture() below reads
     * the flag back.
     */
    public void isPostPicture(boolean isPostPicture) {
        mIsPostPicture = isPostPicture;
    }

    public void setFile(String filePath) {
        mFilePath = filePath;
    }

    public String getFile() {
        return mFilePath;
    }

    public boolean isPostPicture() {
        return mIsPostPicture;
    }

    public File getResult() {
        return mResult;
    }

    /**
     * The downloader sets this before it writes any data, so the path is available even when the
     * download fails.
     */
    public void setResult(File result) {
        this.mResult = result;
    }

    public void setSuccess(boolean success) {
        this.mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setPostValue(List<NameValuePair> postValue) {
        mPostValue = postValue;
    }

    public List<NameValuePair> getPostValue() {
        return mPostValue;
    }

    public void setHeaders(Header[] headers) {
        mHeaders = headers;
    }

    public Header[] getHeaders() {
        return mHeaders;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setExpireTime(long time) {
        mExpireTime = time;
    }

    public long getExpireTime() {
        return mExpireTime;
    }
}
