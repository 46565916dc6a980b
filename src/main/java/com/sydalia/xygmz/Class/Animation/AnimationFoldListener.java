package com.sydalia.xygmz.Class.Animation;

/**
 * 主页top折叠功能接口
 * <p>
 *     折叠展开回调
 * </p>
 */
public interface AnimationFoldListener {
    void onFold();
    void onUnFold();
}
