/*
 * Mutable holder for one media frame: its type, time, the buffer in pBuf and a separate length in
 * nBuflen. The setters do no checks, and nothing ties nBuflen to the real buffer size.
 */
package com.welroLix.bean;

/**
 * One received media frame waiting in XLinkHelper's decode queue.
 */
public class MediaFrameBean {

    private int type;
    private int time;
    private byte[] pBuf;
    private int nBuflen;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public byte[] getpBuf() {
        return pBuf;
    }

    public void setpBuf(byte[] pBuf) {
        this.pBuf = pBuf;
    }

    public int getnBuflen() {
        return nBuflen;
    }

    public void setnBuflen(int nBuflen) {
        this.nBuflen = nBuflen;
    }
}
