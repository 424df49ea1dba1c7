package com.fentenix.mpay.downmgr;

// A download's listener, handed to HttpDownload.download.
public interface IDownLoad {
}
