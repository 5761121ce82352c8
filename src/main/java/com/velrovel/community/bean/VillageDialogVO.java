/*
 * Holds one dialog's content as four String fields: title, contents, isShare and home_id. Each is
 * stored as given.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

/**
 * 小区弹窗
 */
public class VillageDialogVO implements Serializable {
    private String title;
    private String contents;
    private String isShare;
    /**
     * home_id is a String here, while P2PVO, VillageGatewayListVO and VillageVO keep home_id as an
     * int, so matching them needs a conversion.
     */
    private String home_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getHome_id() {
        return home_id;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }
}
