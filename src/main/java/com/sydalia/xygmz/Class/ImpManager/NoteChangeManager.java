/*
 * Passes note events on to registered listeners. Code that adds, edits, deletes or moves a note to
 * another category calls the matching method on the shared getInstance object. That method then
 * calls the matching onNoteChangeListener callback on every listener, at once and in the order
 * they registered. A listener stays registered until removeOnNoteChangeListener is called with the
 * same object.
 */
package com.sydalia.xygmz.Class.ImpManager;

import com.sydalia.xygmz.db.room.Entity.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于通知笔记变化的单例类
 */
public class NoteChangeManager {

    /**
     * Built on the first getInstance call; all later calls return this object, so every caller
     * shares one listener list.
     */
    private static NoteChangeManager instance = null;
    private List<onNoteChangeListener> mOnNoteChangeListeners;

    private NoteChangeManager() {
        mOnNoteChangeListeners = new ArrayList<>();
    }

    public static NoteChangeManager getInstance() {
        if (instance == null) {
            instance = new NoteChangeManager();
        }
        return instance;
    }


    /**
     * 修改了笔记，通知所有监听者
     *
     * @param note 修改的笔记
     */
    public void changeNote(Note note) {
        // With no listeners nothing happens, and adding or removing a listener from inside a
        // callback would make this for-each throw ConcurrentModificationException.
        for (onNoteChangeListener listener: mOnNoteChangeListeners) {
            listener.onNoteChange(note);
        }
    }

    /**
     * 添加了笔记，通知所有监听者进行添加操作
     * @param note 添加的笔记
     */
    public void addNote(Note note) {
        for (onNoteChangeListener listener: mOnNoteChangeListeners) {
            listener.onNoteAdd(note);
        }
    }

    /**
     * 删除了笔记，通知所有监听者进行删除操作
     * @param note 删除的笔记
     */
    public void deleteNote(Note note) {
        for (onNoteChangeListener listener: mOnNoteChangeListeners) {
            listener.onNoteDelete(note);
        }
    }

    /**
     * 笔记的分类发生改变，通知所有监听者
     * @param categoryId 改变前的类型id
     * @param note 改变的笔记
     */
    public void changNoteClassify(int categoryId, Note note) {
        // categoryId is the category from before the change, passed apart from the note so a
        // listener can update the old category's list as well as the note's current one.
        for (onNoteChangeListener listener: mOnNoteChangeListeners) {
            listener.onNoteClassifyChange(categoryId, note);
        }
    }

    /**
     * 添加监听，对一些修改做出相应的反应
     *
     * @param onNoteChangeListener 监听器回调接口
     */
    public void setOnNoteChangeListener(onNoteChangeListener onNoteChangeListener) {
        // No duplicate check is made, so registering the same listener twice makes it receive
        // every event twice.
        mOnNoteChangeListeners.add(onNoteChangeListener);
    }

    /**
     * 删除监听器
     *
     * @param onNoteChangeListener 所要删除的监听器
     */
    public void removeOnNoteChangeListener(onNoteChangeListener onNoteChangeListener) {
        mOnNoteChangeListeners.remove(onNoteChangeListener);
    }

    /**
     * 笔记改变的监听回调接口
     */
    public interface onNoteChangeListener {

        /**
         * 仅仅修改了笔记，并不涉及笔记数量的增减
         *
         * @param note 被改变的笔记
         */
        void onNoteChange(Note note);


        /**
         * 修改了笔记的类型
         *
         * @param categoryId 改变前的类型id
         * @param note 修改的笔记
         */
        void onNoteClassifyChange(int categoryId, Note note);


        /**
         * 添加了笔记
         *
         * @param note 新添加的笔记
         */
        void onNoteAdd(Note note);

        /**
         * 删除了某条笔记
         */
        void onNoteDelete(Note note);
    }
}
