/*
 * Holds the reply to a step report and lets it pass between Android components as a Parcelable.
 * writeToParcel flattens the eight fields in a fixed order, and CREATOR rebuilds a bean by reading
 * them back in that same order. today_data travels as a Serializable, which is why TodayDataBean
 * implements Serializable. The fields have no setters, and the only assignments here are in
 * CREATOR.
 */
package com.zallatro.walk.stepcount.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 步数上报结果
 */
public class ReportStepBean implements Parcelable {

    /**
     * Numeric values such as walk_num and the coin amounts are held as strings.
     */
    private String walk_num;
    private WalkIndexBean.TodayDataBean today_data;
    private String receive_state;
    private String receive_code;
    private String receive_coin;
    private String exchange_walk;
    private String exchange_receive_state;
    private String exchange_coin;

    /**
     * Reads must follow writeToParcel exactly. Swapping two readString calls would silently put
     * one field's value into another, and moving readSerializable would misread the stream.
     */
    public static final Creator<ReportStepBean> CREATOR = new Creator<ReportStepBean>() {
        @Override
        public ReportStepBean createFromParcel(Parcel in) {
            ReportStepBean bean = new ReportStepBean();
            bean.walk_num = in.readString();
            // Cast back to TodayDataBean; a null written by writeSerializable comes back as null.
            bean.today_data = (WalkIndexBean.TodayDataBean) in.readSerializable();
            bean.receive_state = in.readString();
            bean.receive_code = in.readString();
            bean.receive_coin = in.readString();
            bean.exchange_walk = in.readString();
            bean.exchange_receive_state = in.readString();
            bean.exchange_coin = in.readString();
            return bean;
        }

        @Override
        public ReportStepBean[] newArray(int size) {
            return new ReportStepBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(walk_num);
        dest.writeSerializable(today_data);
        dest.writeString(receive_state);
        dest.writeString(receive_code);
        dest.writeString(receive_coin);
        dest.writeString(exchange_walk);
        dest.writeString(exchange_receive_state);
        dest.writeString(exchange_coin);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getWalk_num() {
        return walk_num;
    }

    public WalkIndexBean.TodayDataBean getToday_data() {
        return today_data;
    }

    public String getReceive_state() {
        return receive_state;
    }

    public String getReceive_code() {
        return receive_code;
    }

    public String getReceive_coin() {
        return receive_coin;
    }

    public String getExchange_walk() {
        return exchange_walk;
    }

    public String getExchange_receive_state() {
        return exchange_receive_state;
    }

    public String getExchange_coin() {
        return exchange_coin;
    }
}
