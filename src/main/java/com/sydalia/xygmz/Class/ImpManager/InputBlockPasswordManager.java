/*
 * Holds one flag, shared by every caller through getInstance, that tells the note editor whether a
 * note password is being typed.
 */
package com.sydalia.xygmz.Class.ImpManager;

/**
 * 用于在编辑笔记页面记录是否正在输入笔记密码
 */
public class InputBlockPasswordManager {

    private static InputBlockPasswordManager instance = null;
    /**
     * Starts false and changes only through setIsInputPassword; it keeps its value until set
     * again.
     */
    private boolean isInputPassword = false;

    private InputBlockPasswordManager() {
    }

    public static InputBlockPasswordManager getInstance() {
        if (instance == null ) {
            instance = new InputBlockPasswordManager();
        }
        return instance;
    }


    /**
     * 设置是否是在输入密码
     *
     * @param isInputPassword true是正在输入密码，false是退出输入密码
     */
    public void setIsInputPassword(boolean isInputPassword) {
        this.isInputPassword = isInputPassword;
    }

    /**
     * 是否在输入密码
     *
     * @return true为是在输入密码
     */
    public boolean getIsInputPassword() {
        return isInputPassword;
    }
}
