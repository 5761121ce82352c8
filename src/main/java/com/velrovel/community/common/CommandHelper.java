/*
 * Builds short text commands for lights, curtains, a garage door and the alarm. Each one joins a
 * fixed prefix with any arguments and ends with a carriage return. Nothing is sent or checked
 * here, and the methods share no state, so they can be called in any order.
 */
package com.velrovel.community.common;

public class CommandHelper {

    /**
     * 打开灯光
     * @param mac 设备地址，Data F 为开灯指令
     */
    public static String openLight(String mac){
        // With mac "01" this gives "D01F\r", while closeLight gives "D010\r"; the character before
        // the carriage return selects on or off.
        String command= "D"+mac+"F"+"\r";
        return command;
    }

    /**
     * 关闭灯光
     * @param mac 设备地址，Data 0 为关灯指令
     */
    public static String closeLight(String mac){
        String command= "D"+mac+"0"+"\r";
        return command;
    }

    /**
     * 获取当前灯光状态
     */
    public static String getLightStatu(){
        String command= "D"+"?"+"\r";
        return command;
    }

    /**
     * 设置灯光颜色
     */
    public static String colorLight(String mac,String R,String G,String B){
        // R, G and B are appended exactly as given, with no separator or padding, so any fixed
        // width must come from the caller.
        String command= "R14255"+ R+ G+B+"\r";
        return command;
    }

    /**
     * 设置发光亮度
     * @param mac
     * @param brightness
     */
    public static String light_Brightness(String mac,String brightness){
        String command= "W11"+ brightness+"\r";
        return command;
    }

    /**
     * 读取发光亮度
     * @param mac
     */
    public static String read_Brightness(String mac){
        // Same form as getLightStatu but with the address between D and ?, so mac "01" gives
        // "D01?\r".
        String command= "D" + mac + "?"+"\r";
        return command;
    }

    /**
     * 打开窗帘
     */
    public static String openCurtain(){
        String command= "C1"+"\r";
        return command;
    }

    /**
     * 关闭窗帘
     */
    public static String closeCurtain(){
        String command= "C2"+"\r";
        return command;
    }
    /**
     * 暂停窗帘
     */
    public static String pauseCurtain(){
        String command= "C3"+"\r";
        return command;
    }

    /**
     * 打开车库门
     */
    public static String openGarage(){
        String command= "K1"+"\r";
        return command;
    }
    /**
     * 关闭车库门
     */
    public static String closeGarage(){
        String command= "K2"+"\r";
        return command;
    }
    public static String getSecurityStatu(){
        String command= "A?"+"\r";
        return command;
    }
    /**
     * 开启安防
     */
    public static String openAlarm(){
        String command= "A1"+"\r";
        return command;
    }
    /**
     * 关闭安防
     */
    public static String closeAlarm(){
        String command= "A2"+"\r";
        return command;
    }


}
