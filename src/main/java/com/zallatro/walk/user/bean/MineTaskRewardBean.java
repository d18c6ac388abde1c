/*
 * Wraps the GoldRewardBean found under the settlement_template key.
 */
package com.zallatro.walk.user.bean;

import com.zallatro.walk.ad.bean.GoldRewardBean;

public class MineTaskRewardBean {

    private GoldRewardBean settlement_template;

    public GoldRewardBean getSettlement_template() {
        return settlement_template;
    }
}
