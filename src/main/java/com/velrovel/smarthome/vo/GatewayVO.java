/*
 * Inherits every gateway field from the community GatewayVO and adds a user list, which is null
 * until setUserList is called.
 */
package com.velrovel.smarthome.vo;

import java.util.List;

/**
 * 网关信息（社区的 GatewayVO），另带可访问该网关的用户列表。
 */
public class GatewayVO extends com.velrovel.community.bean.GatewayVO {
    private List<UserVO> userList;

    public List<UserVO> getUserList() {
        return userList;
    }

    public void setUserList(List<UserVO> userList) {
        this.userList = userList;
    }
}
