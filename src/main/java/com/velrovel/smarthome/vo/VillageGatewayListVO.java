package com.velrovel.smarthome.vo;

/**
 * 用户在小区中的房屋，与社区的 VillageGatewayListVO 相同。
 */
public class VillageGatewayListVO extends com.velrovel.community.bean.VillageGatewayListVO {
}
