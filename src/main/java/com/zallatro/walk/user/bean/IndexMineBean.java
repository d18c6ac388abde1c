/*
 * Holds the mine page data: nickname, avatar, coin balance, its money value, the cash balance, and
 * a list of tasks. Each task carries an id, a title, is_receive and receive_id. All values are
 * strings and are exposed through getters only.
 */
package com.zallatro.walk.user.bean;

import java.util.List;

/**
 * 我的页面
 */
public class IndexMineBean {

    private String nickname;
    private String avatar;
    private String coin;
    private String coin_money;
    private String money;
    private List<TaskBean> task;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoin() {
        return coin;
    }

    public String getCoin_money() {
        return coin_money;
    }

    public String getMoney() {
        return money;
    }

    public List<TaskBean> getTask() {
        return task;
    }

    public static class TaskBean {
        private String id;
        private String title;
        private String is_receive;
        private String receive_id;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIs_receive() {
            return is_receive;
        }

        public String getReceive_id() {
            return receive_id;
        }
    }
}
