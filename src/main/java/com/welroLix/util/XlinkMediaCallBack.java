package com.welroLix.util;

/**
 * Registered through XLinkHelper.setCdkMediaCallBack and handed to the CDK, which calls it with each
 * media frame of an open session.
 */
public interface XlinkMediaCallBack {

	public void xcloudMediaCallBack(int nSID, int MediaType, int hParam,
			int lParam, byte[] pBuf, int nBuflen);
}
