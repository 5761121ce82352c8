/*
 * Orders gateways with online_status taken in descending string order first, then created_time
 * descending to break ties. Both values are compared as plain strings, so no parsing happens here.
 */
package com.velrovel.smarthome.bean;

import java.util.Comparator;

public class MyComparator implements Comparator<GatewayBean> {

    @Override
    public int compare(GatewayBean o1, GatewayBean o2) {
        // Both fields are read before any null check; if either status is null, the pair counts as
        // equal and the timestamps are never looked at.
        String state1 = o1.getOnline_status();
        String state2 = o2.getOnline_status();
        String created_time1 = o1.getCreated_time();
        String created_time2 = o2.getCreated_time();
        if (state1==null || state2==null){
            return 0;
        }
        if (state1.compareTo(state2)!=0){
            // Operands are swapped to reverse the order: for statuses "1" and "0",
            // "0".compareTo("1") is negative, so the "1" gateway sorts first.
            return state2.compareTo(state1);
        }else{
            if (created_time1==null || created_time2==null){
                return 0;
            }
            // The comparison is by string, so it follows time only when both values share one
            // fixed-width format.
            return created_time2.compareTo(created_time1); //时间越近越靠前
        }
    }
}
