/*
 * Login request body carrying only the code passed to userLogin.
 */
package com.sydalia.xygmz.network.bean.request;

public class UserLoginBean {
    private String code;

    public UserLoginBean(String code) {
        this.code = code;
    }
}
