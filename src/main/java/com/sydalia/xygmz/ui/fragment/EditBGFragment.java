/*
 * Shows a four-column grid of background values for one category and reports the tapped value to a
 * listener. The category comes from the "kind" argument, read in onViewCreated. getData maps it to
 * the matching BgUtil list, and initBRC builds the grid from that list. An unknown kind yields no
 * list and an empty grid.
 */
package com.sydalia.xygmz.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sydalia.xygmz.Class.Adapter.EditBGBRCAdapter;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.utils.BgUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * 编辑页面中 选择背景
 */
public class EditBGFragment extends BaseFragment {

    /**
     * Codes for the "kind" argument, matched one by one in getData.
     */
    public static int ALL = 0;
    public static int COLORFUL = 1;
    public static int CARTOON = 2;
    public static int FRESH = 3;
    public static int FESTIVAL = 4;
    public static int GRID = 5;

    private ByRecyclerView brc;

    private int kind;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_edit_bg,container,false);
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments bundle must be set before the view is created. If it lacks "kind", getInt
        // returns 0, which selects ALL.
        kind=getArguments().getInt("kind");

        initBRC();
    }

    private void initView(View view) {
        brc=view.findViewById(R.id.brc_bg);
    }

    private void initBRC(){

        final List<Integer> brcData=getData();
        // A kind matching no code gives null, and no adapter or click listener is set.
        if (brcData!=null){
            EditBGBRCAdapter brcAdapter=new EditBGBRCAdapter(R.layout.item_edit_bg_brc,brcData);
            brc.setAdapter(brcAdapter);
            brc.setLayoutManager(new GridLayoutManager(requireContext(),4));
            brc.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // Taps are ignored until a listener is set; brcData.get(position) passes the
                    // value at the tapped cell.
                    if (mOnBgSelectedListener!=null){
                        mOnBgSelectedListener.OnBgSelected(brcData.get(position));
                    }
                }
            });
        }
    }



    /**
     * Returns the list for the current kind, or null when kind matches none of the codes.
     */
    private List<Integer> getData() {

        if (kind == ALL) {
            return BgUtil.getAllBG();
        } else if (kind == COLORFUL) {
            return BgUtil.getColorfulBG();
        } else if (kind == CARTOON) {
            return BgUtil.getCartoonBG();
        } else if (kind == FRESH) {
            return BgUtil.getFreshBG();
        } else if (kind == FESTIVAL) {
            return BgUtil.getFestivalBG();
        } else if (kind == GRID) {
            return BgUtil.getGridBG();
        }
        return null;
    }

    public interface OnBgSelectedListener{
        void OnBgSelected(Integer res);
    }

    /**
     * Set by the host; it is read at tap time, so it can be set at any time before a tap.
     */
    private OnBgSelectedListener mOnBgSelectedListener;
    public void setOnBgSelectedListener(OnBgSelectedListener mOnBgSelectedListener){
        this.mOnBgSelectedListener=mOnBgSelectedListener;

    }
}
