/*
 * Serializable holder of a gateway uid and a type code, both private strings.
 */
package com.velrovel.smarthome.eventbus;

import java.io.Serializable;

public class TeaPotBus implements Serializable {

    private String gateway_uid;//网关ID
    private String type_code;//水壶类型

}
