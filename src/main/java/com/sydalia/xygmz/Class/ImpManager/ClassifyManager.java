/*
 * Forwards category edits to every registered listener. Callers get the one shared instance
 * through getInstance and register with setOnClassifyChangeListener. Each call to addClassify,
 * changeClassify or deleteClassify is then passed on at once, on the caller's thread, to every
 * listener in the order they registered. The position is handed on unchanged, and the listener
 * list is the only state kept.
 */
package com.sydalia.xygmz.Class.ImpManager;

import com.sydalia.xygmz.db.room.Entity.TabClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于通知分类变化的单例类
 */
public class ClassifyManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ClassifyManager instance = null;
    private List<onClassifyChangeListener> mOnClassifyChangeListeners;

    private ClassifyManager() {
        mOnClassifyChangeListeners = new ArrayList<>();
    }

    public static ClassifyManager getInstance() {
        if (instance == null) {
            instance = new ClassifyManager();
        }
        return instance;
    }

    /**
     * 添加类型变化监听器
     *
     * @param onClassifyChangeListener 所要添加的监听器
     */
    public void setOnClassifyChangeListener(onClassifyChangeListener onClassifyChangeListener) {
        // Duplicates are not checked, so a listener added twice receives each event twice.
        mOnClassifyChangeListeners.add(onClassifyChangeListener);
    }

    /**
     * 删除监听器
     * @param onClassifyChangeListener 所要删除的监听器
     */
    public void removeOnClassifyChangeListener(onClassifyChangeListener onClassifyChangeListener) {
        // Removes only the first entry equal to the argument; a listener that was never added is
        // ignored.
        mOnClassifyChangeListeners.remove(onClassifyChangeListener);
    }

    /**
     * 侦听类型改变接口
     */
    public interface onClassifyChangeListener {
        /**
         * 添加了某个分类
         */
        void onClassifyAdd(int position, TabClassify tabClassify);

        /**
         * 改变了某个分类
         */
        void onClassifyChange(int position, TabClassify tabClassify);
        /**
         * 删除了某个分类
         */
        void onClassifyDelete(int position);
    }

    /**
     * 关于分类的添加操作
     * @param position 在显示集合中的位置
     * @param tabClassify 添加的分类
     */
    public void addClassify(int position, TabClassify tabClassify) {
        // A callback must not add or remove listeners, because changing the ArrayList during this
        // for-each makes the iterator throw ConcurrentModificationException.
        for (onClassifyChangeListener listener: mOnClassifyChangeListeners) {
            listener.onClassifyAdd(position, tabClassify);
        }
    }

    /**
     * 关于分类的改变操作
     * @param position 在显示集合中的位置
     * @param tabClassify 改变的分类
     */
    public void changeClassify(int position, TabClassify tabClassify) {
        for (onClassifyChangeListener listener: mOnClassifyChangeListeners) {
            listener.onClassifyChange(position, tabClassify);
        }
    }

    /**
     * 关于分类的删除操作
     * @param position 在显示集合中的位置
     */
    public void deleteClassify(int position) {
        for (onClassifyChangeListener listener: mOnClassifyChangeListeners) {
            listener.onClassifyDelete(position);
        }
    }
}
