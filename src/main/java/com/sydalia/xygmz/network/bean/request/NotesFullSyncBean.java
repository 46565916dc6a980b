/*
 * Body of the full sync request, carrying the local notes and categories in one object.
 */
package com.sydalia.xygmz.network.bean.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotesFullSyncBean {

    /**
     * Keeps the given lists as they are, without copying, so later changes to them appear in the
     * request.
     */
    public NotesFullSyncBean(List<NoteBean> notes, List<TabClassifyBean> tabClassifies) {
        mNotes = notes;
        this.mTabClassifies = tabClassifies;
    }

    /**
     * These keys, not the Java field names, are what the server sees.
     */
    @SerializedName("contentRequestList")
    private List<NoteBean> mNotes;
    @SerializedName("categoryList")
    private List<TabClassifyBean> mTabClassifies;

    public List<NoteBean> getNotes() {
        return mNotes;
    }

    public void setNotes(List<NoteBean> notes) {
        this.mNotes = notes;
    }

    public List<TabClassifyBean> getTabClassifies() {
        return mTabClassifies;
    }

    public void setTabClassifies(List<TabClassifyBean> tabClassifies) {
        this.mTabClassifies = tabClassifies;
    }
}
