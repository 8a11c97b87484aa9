/*
 * Holds the user's pay name and account as read by Gson from the profile's pay_info object, using
 * the keys zhifubao_name and zhifubao_account, not the accessor names.
 */
package com.drametro.swift.teacher.biz.account.models;

import android.drametro.core.common.utils.StringUtils;

public class AccAlipayInfo {
    private String zhifubao_name;
    private String zhifubao_account;

    public void setAlipayName(String alipayName) {
        this.zhifubao_name = alipayName;
    }

    public void setAlipayAccout(String alipayAccout) {
        this.zhifubao_account = alipayAccout;
    }

    public String getAlipayName() {
        return this.zhifubao_name;
    }

    public String getAlipayAccout() {
        return this.zhifubao_account;
    }

    public boolean isValid() {
        // Both values must be non-empty.
        return StringUtils.isNotEmpty(zhifubao_account) && StringUtils.isNotEmpty(zhifubao_name);
    }
}
