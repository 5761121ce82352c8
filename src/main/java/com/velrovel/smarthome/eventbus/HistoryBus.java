package com.velrovel.smarthome.eventbus;

import java.util.List;

/**
 * SD卡录像列表（摄像头、喂食机上报）。
 */
public class HistoryBus {
    private String device_id;
    private List<GetVideoRecordBean> get_video_record;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public List<GetVideoRecordBean> getGet_video_record() {
        return get_video_record;
    }

    public void setGet_video_record(List<GetVideoRecordBean> get_video_record) {
        this.get_video_record = get_video_record;
    }

    public static class GetVideoRecordBean {
        private String filename;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
}
