/*
 * Mutable record of one task's status message, with receive and processing states, a result text
 * and a message id. Each value is set and read directly through its accessors.
 */
package com.velrovel.community.bean;

public class IsCarLockBean {

    /**
     * Both state fields are ints that default to 0 and accept any value, and their meanings are
     * not defined here.
     */
    private int receive_state;
    private long created_time;
    private int task_id;
    private int processing_state;//被锁状态
    /**
     * msg_id is text while task_id is an int, so the two ids are handled as different types.
     */
    private String msg_id;
    private String processing_result;

    public String getProcessing_result() {
        return processing_result;
    }

    public void setProcessing_result(String processing_result) {
        this.processing_result = processing_result;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public int getProcessing_state() {
        return processing_state;
    }

    public void setProcessing_state(int processing_state) {
        this.processing_state = processing_state;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getReceive_state() {
        return receive_state;
    }

    public void setReceive_state(int receive_state) {
        this.receive_state = receive_state;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
