/*
 * Serializable holder for network settings tied to a gateway uid: ip, netmask, router ip, dns and
 * mac as strings, plus an int dhcp mode.
 */
package com.velrovel.smarthome.eventbus;

import java.io.Serializable;

/**
 * Java serialization covers all seven fields, since none is marked transient or static.
 */
public class IPBus implements Serializable{
    /**
     * All address values are kept as raw strings, and the setters apply no format check.
     */
    private String netmask;
    private String dns;
    /**
     * if_dhcp reads 0 on a new instance, which by its own encoding means manual.
     */
    private int if_dhcp; //0为手动，1为自动
    private String gateway_uid;
    private String router_ip; //路由器地址
    private String mac;
    private String ip;

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getDns() {
        return dns;
    }

    public void setIf_dhcp(int if_dhcp) {
        this.if_dhcp = if_dhcp;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public int getIf_dhcp() {
        return if_dhcp;
    }

    public void setGateway_uid(String gateway_uid) {
        this.gateway_uid = gateway_uid;
    }

    public String getGateway_uid() {
        return gateway_uid;
    }

    public void setRouter_ip(String router_ip) {
        this.router_ip = router_ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRouter_ip() {
        return router_ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
