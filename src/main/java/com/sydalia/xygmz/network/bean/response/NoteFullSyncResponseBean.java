/*
 * Gson target for a full sync reply. It maps the JSON lists contentRequestList and categoryList to
 * notes and categories.
 */
package com.sydalia.xygmz.network.bean.response;

import com.google.gson.annotations.SerializedName;
import com.sydalia.xygmz.network.bean.request.NoteBean;
import com.sydalia.xygmz.network.bean.request.TabClassifyBean;

import java.util.List;

public class NoteFullSyncResponseBean {
    @SerializedName("contentRequestList")
    private List<NoteBean> mNotes;
    @SerializedName("categoryList")
    private List<TabClassifyBean> mTabClassifies;

    /**
     * Returns null when the reply had no such key.
     */
    public List<NoteBean> getNotes() {
        return mNotes;
    }

    public List<TabClassifyBean> getTabClassifies() {
        return mTabClassifies;
    }

    @Override
    public String toString() {
        // Reports list sizes only and treats a missing list as 0, for example notes=3,
        // tabClassifies=0.
        return "NoteFullSyncResponseBean{notes=" + (mNotes == null ? 0 : mNotes.size())
                + ", tabClassifies=" + (mTabClassifies == null ? 0 : mTabClassifies.size()) + "}";
    }
}
