/*
 * Value holder for one media callback: a call ID, a media type, two integer parameters and a data
 * buffer with its length, all set by the constructor and each replaceable through its setter.
 */
package com.velrovel.smarthome.eventbus;

public class VideoCallBackEvent {

    private int nSID; // 通话ID
    private int MediaType; // 媒体类型
    private int hParam;
    private int lParam;
    private byte[] pBuf; // 视频数据
    private int  nBuflen; //数据长度

    public VideoCallBackEvent(int nSID,int MediaType,int hParam,int lParam,byte[] pBuf,int nBuflen){
        this.nSID = nSID;
        this.MediaType = MediaType;
        this.hParam = hParam;
        this.lParam = lParam;
        // Keeps the caller's array itself, not a copy, so later writes to that array show through
        // getpBuf.
        this.pBuf = pBuf;
        // The constructor never compares nBuflen with pBuf.length, so the two can differ.
        this.nBuflen = nBuflen;
    }

    public void setpBuf(byte[] pBuf) {
        this.pBuf = pBuf;
    }

    public void setnSID(int nSID) {
        this.nSID = nSID;
    }

    public void setnBuflen(int nBuflen) {
        this.nBuflen = nBuflen;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public void setlParam(int lParam) {
        this.lParam = lParam;
    }

    public void sethParam(int hParam) {
        this.hParam = hParam;
    }

    public int getnSID() {
        return nSID;
    }

    public int getnBuflen() {
        return nBuflen;
    }

    public int getMediaType() {
        return MediaType;
    }

    public int getlParam() {
        return lParam;
    }

    public int gethParam() {
        return hParam;
    }

    public byte[] getpBuf() {
        return pBuf;
    }
}
