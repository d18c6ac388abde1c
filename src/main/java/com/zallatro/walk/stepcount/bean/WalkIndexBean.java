/*
 * Models the step home page data: today's totals, the step reward state, a list of timed rewards
 * with a countdown, help images and two banner lists. It is a plain data holder with getters.
 * Field names mirror the backend JSON keys, as StepServiceTest reads data.today_data.walk_num from
 * walk/index. Every scalar is a String, so numbers must be parsed before any arithmetic.
 * TodayDataBean is Serializable so that ReportStepBean can write it into a Parcel.
 */
package com.zallatro.walk.stepcount.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 计步首页
 */
public class WalkIndexBean {

    private List<String> help_img;
    /**
     * Same type as ReportStepBean.today_data, so the report reply and the home page share one
     * shape for today's figures.
     */
    private TodayDataBean today_data;
    private WalkRewardConfigBean walk_reward_config;
    private TimeRewardConfigBean time_reward_config;
    private List<BannerBean> banner_1;
    private List<BannerBean> banner_2;

    public List<String> getHelp_img() {
        return help_img;
    }

    public TodayDataBean getToday_data() {
        return today_data;
    }

    public WalkRewardConfigBean getWalk_reward_config() {
        return walk_reward_config;
    }

    public TimeRewardConfigBean getTime_reward_config() {
        return time_reward_config;
    }

    public List<BannerBean> getBanner_1() {
        return banner_1;
    }

    public List<BannerBean> getBanner_2() {
        return banner_2;
    }

    /**
     * Must stay Serializable, because ReportStepBean writes and reads it with writeSerializable
     * and readSerializable. A field added here that cannot be serialized would make writing the
     * parcel fail.
     */
    public static class TodayDataBean implements Serializable {
        private String walk_num;
        private String walk_mileage;
        private String run_time;
        private String walk_calorie;

        public String getWalk_num() {
            return walk_num;
        }

        public String getWalk_mileage() {
            return walk_mileage;
        }

        public String getRun_time() {
            return run_time;
        }

        public String getWalk_calorie() {
            return walk_calorie;
        }
    }

    public static class WalkRewardConfigBean {
        private String receive_state;
        private String receive_code;
        private String receive_coin;

        public String getReceive_state() {
            return receive_state;
        }

        public String getReceive_code() {
            return receive_code;
        }

        public String getReceive_coin() {
            return receive_coin;
        }
    }

    public static class TimeRewardConfigBean {
        private List<TimeRewardConfigListBean> list;
        private String all_receive;
        private String count_down;

        public List<TimeRewardConfigListBean> getList() {
            return list;
        }

        /**
         * The only setter in these types; it lets the list of timed rewards be replaced after the
         * bean is built.
         */
        public void setList(List<TimeRewardConfigListBean> list) {
            this.list = list;
        }

        public String getAll_receive() {
            return all_receive;
        }

        public String getCount_down() {
            return count_down;
        }
    }

    public static class TimeRewardConfigListBean {
        private String data_type;
        private String receive_state;
        private String coin;
        private String walk_num;
        private String code;

        public String getData_type() {
            return data_type;
        }

        public String getReceive_state() {
            return receive_state;
        }

        public String getCoin() {
            return coin;
        }

        public String getWalk_num() {
            return walk_num;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Width and height are strings, so a caller sizing an image from them has to parse them first.
     */
    public static class BannerBean {
        private String img_url;
        private String jump_url;
        private String width;
        private String height;

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }
}
