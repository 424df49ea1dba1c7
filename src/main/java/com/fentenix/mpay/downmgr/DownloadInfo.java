/*
 * Holds one thread's part of a download, in the form Dao keeps as a row. After construction only
 * the completed size can change; the range, file size and URL stay fixed.
 */
package com.fentenix.mpay.downmgr;

// One part of a download: its byte range, how much of it is done, the file's size and its URL.
public class DownloadInfo {
    private int threadId;
    private int startPos;
    private int endPos;
    private int compeleteSize;
    private int fileSize;
    private String url;

    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, int fileSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.fileSize = fileSize;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(int compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }
}
