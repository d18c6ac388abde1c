/*
 * Serializable data holder for a gold reward reply. Gson fills it by matching the snake_case field
 * names to JSON keys, and it is passed to NewGoldRewarActivity as an intent extra. It carries a
 * template id, the two button labels, and the user's coin and money totals, all as strings.
 */
package com.zallatro.walk.ad.bean;

import java.io.Serializable;

/**
 * 金币奖励弹窗
 */
public class GoldRewardBean implements Serializable {

    private String template_id;
    private String submit_but_txt;
    private String clear_but_txt;
    private String my_coin;
    private String my_money;

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getSubmit_but_txt() {
        return submit_but_txt;
    }

    public void setSubmit_but_txt(String submit_but_txt) {
        this.submit_but_txt = submit_but_txt;
    }

    public String getClear_but_txt() {
        return clear_but_txt;
    }

    public void setClear_but_txt(String clear_but_txt) {
        this.clear_but_txt = clear_but_txt;
    }

    public String getMy_coin() {
        return my_coin;
    }

    public void setMy_coin(String my_coin) {
        this.my_coin = my_coin;
    }

    public String getMy_money() {
        return my_money;
    }

    public void setMy_money(String my_money) {
        this.my_money = my_money;
    }
}
