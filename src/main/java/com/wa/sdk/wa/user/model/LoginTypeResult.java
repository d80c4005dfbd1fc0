package com.wa.sdk.wa.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于记录请求登录平台列表接口的结果
 */
public class LoginTypeResult extends WAResult {
    /**
     * The server-reported count, which can differ from loginTypes.size(). For example, size 3 with
     * one entry lacking a platform leaves 2 items.
     */
    private int size = 0;
    private List loginTypes = new ArrayList();

    /**
     * Get list of login types
     * @return list of login types
     */
    public List getLoginTypes() {
        return loginTypes;
    }

    /**
     * Set the size of list
     * @param size size of list
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 添加登录平台
     *
     * @param loginType 登录平台
     */
    public void addLoginType(LoginType loginType) {
        // Null is ignored, so the list never holds null.
        if (loginType != null) {
            loginTypes.add(loginType);
        }
    }


    @Override
    public String toString() {
        return "WASdkLoginTypeResult{" +
                "size=" + size +
                ", data=" + loginTypes +
                "} " + super.toString();
    }
}
