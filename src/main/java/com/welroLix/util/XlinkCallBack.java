/*
 * Receives the library's message callbacks once registered with XLinkHelper.setCdkOrderCallBack.
 */
package com.welroLix.util;

public interface XlinkCallBack {

	public void xcloudMsgCallBack(int resultMsg,
			int length, int sessionID, String messageBuf, int nVideoType);
}
