/*
 * Shows the user's profile panel. It reads a token and profile map from GuideSP, works out login
 * and member state from that map, and switches between a plain nickname view and a member panel.
 * onCreateView wires the views, registers the result launcher and then loads the state, and
 * onResume loads it again after a one-second delay. Every activity this panel opens goes through
 * one launcher, whose callback reloads the state when a logout, account-removal or membership
 * result comes back. The member button opens nothing itself; it calls a listener that the host
 * sets through setOnToVipExperienceListener.
 */
package com.sydalia.xygmz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.ui.activity.AboutUsActivity;
import com.sydalia.xygmz.ui.activity.AccountNumberActivity;
import com.sydalia.xygmz.ui.activity.ActivateMembershipActivity;
import com.sydalia.xygmz.ui.activity.BlockActivity;
import com.sydalia.xygmz.ui.activity.FeedbackActivity;
import com.sydalia.xygmz.ui.activity.RecycleBinActivity;
import com.sydalia.xygmz.utils.ConstUtil;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.PersonLoginBottomDialog;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.Map;
import java.util.Objects;

public class PersonFragment extends BaseFragment implements View.OnClickListener{

    private ShapeableImageView imgHeadImage;
    private TextView tvVipNickname, tvVipOverTime, tvNormalNickname;
    private ActivityResultLauncher<Intent> mLauncher;
    private GuideSP sp;
    /**
     * Both flags are static, so all instances of this fragment share them, and a new instance sees
     * the old values until initMessage runs again.
     */
    private static boolean isLogin, isVip;
    /**
     * Stays null until initMessage first runs, which is why jumpToAccountNumberActivity checks it.
     */
    private Map<String, String> tokenAndPersonMessage;
    private ImageView imgJoinVip, imgVipIcon;
    private RelativeLayout viewPersonVip;

    /**
     * The host implements this to handle taps on the member button.
     */
    public interface onToVipExperienceListener{
        void onToVipExperience();
    }
    private onToVipExperienceListener mOnToVipExperienceListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, null);
        initView(view);
        // Every navigation in onClick goes through mLauncher, so it must be registered before any
        // click can arrive.
        initLaunch();
        // initMessage reads sp and the views, so it has to run after initView has set them.
        initMessage();
        return view;
    }

    private void initView(View view) {
        sp = new GuideSP(requireContext());
        tvNormalNickname = view.findViewById(R.id.tv_normal_nickname);
        tvNormalNickname.setOnClickListener(this);
        imgHeadImage = view.findViewById(R.id.img_head_image);
        imgHeadImage.setOnClickListener(this);
        LinearLayout viewRecycleBin = view.findViewById(R.id.view_recycle_bin);
        viewRecycleBin.setOnClickListener(this);
        LinearLayout viewBlock = view.findViewById(R.id.view_block);
        viewBlock.setOnClickListener(this);
        LinearLayout viewMessage = view.findViewById(R.id.view_message);
        viewMessage.setOnClickListener(this);
        LinearLayout viewAbout = view.findViewById(R.id.view_about);
        viewAbout.setOnClickListener(this);
        // Of the member-panel views, only this image gets a click listener; the others are only
        // written by changeStateOfIsVip.
        imgJoinVip = view.findViewById(R.id.img_join_vip);
        imgJoinVip.setOnClickListener(this);

        tvVipNickname = view.findViewById(R.id.tv_vip_nickname);
        imgVipIcon = view.findViewById(R.id.img_vip_icon);
        tvVipOverTime = view.findViewById(R.id.tv_vip_over_time);
        viewPersonVip = view.findViewById(R.id.view_person_vip);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The delayed runnable repeats the reload one second after each resume, picking up token
        // or profile changes that another screen may have stored.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMessage();
            }
        },1000);
    }

    private void initMessage() {
        // isLogin becomes true whenever the token entry is not equal to the empty string. A
        // missing key gives null, which Objects.equals treats as different from "", so that case
        // also sets isLogin to true.
        tokenAndPersonMessage = sp.getTokenAndPersonMessage();
        // 这里设置isLogin和isVip
        if(!Objects.equals(tokenAndPersonMessage.get("token"), ""))
            isLogin = true;
        else isLogin = false;
        // getIsVip reads isLogin, so it must run after the flag has been set above.
        getIsVip();

        // Both placeholder and error use the default avatar, so a missing or failing image address
        // still shows a picture.
        Glide
                .with(context)
                .load(tokenAndPersonMessage.get("headImage"))
                .placeholder(R.mipmap.person_avator_default)
                .error(R.mipmap.person_avator_default)
                .into(imgHeadImage);
    }

    /**
     * 已登录且网络可用时视为会员并更改状态
     */
    private void getIsVip() {
        // Member state comes from login plus network availability, not from any field of the
        // stored map. For example, a user who is logged in but offline gets isVip false. Only the
        // true branch calls changeStateOfIsVip, so in the false case the views keep whatever state
        // they already had.
        if(this.isLogin && NetworkCheckUtil.isNetUsable(context)){
            this.isVip = true;
            changeStateOfIsVip();
        }else this.isVip = false;
    }

    /**
     * Shows either the member panel with nickname and expiry, or the plain nickname line. The two
     * views are always toggled as a pair, so only one is visible.
     */
    private void changeStateOfIsVip() {
        if(isVip){
            imgJoinVip.setImageResource(R.mipmap.person_vip_join_vip);
            viewPersonVip.setVisibility(View.VISIBLE);
            tvNormalNickname.setVisibility(View.GONE);
            tvVipNickname.setText(tokenAndPersonMessage.get("nickName"));
            // When vipOverTime is absent, the expiry line shows "无" instead of "null".
            tvVipOverTime.setText(String.format("到期时间:%s",tokenAndPersonMessage.get("vipOverTime") == null ? "无" : tokenAndPersonMessage.get("vipOverTime")));
        }else {
            // The join image is set to the same resource in both branches.
            imgJoinVip.setImageResource(R.mipmap.person_vip_join_vip);
            viewPersonVip.setVisibility(View.GONE);
            tvNormalNickname.setVisibility(View.VISIBLE);
            tvNormalNickname.setText(tokenAndPersonMessage.get("nickName"));
        }
    }

    private void initLaunch() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                int resultCode = result.getResultCode();
                // For a logout or account-removal result, the state is reloaded, then the
                // logged-out view is forced directly. initMessage only changes views when it finds
                // a member, so this step turns the nickname back into the login prompt.
                if(resultCode == ConstUtil.LOGOUT || resultCode == ConstUtil.LOGOFF){
                    initMessage();
                    tvNormalNickname.setText("立即登录");
                    tvNormalNickname.setVisibility(View.VISIBLE);
                    viewPersonVip.setVisibility(View.GONE);
                }
                else if(resultCode == ConstUtil.OPEN_VIP){
                    initMessage();
                }
            }
        });
    }

    private void jumpToAccountNumberActivity() {
        // The null check covers a click before the map has been loaded.
        if(tokenAndPersonMessage != null){
            Intent intent = new Intent(requireContext(), AccountNumberActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("token", tokenAndPersonMessage.get("token"));
            bundle.putString("nickName", tokenAndPersonMessage.get("nickName"));
            bundle.putString("headImage", tokenAndPersonMessage.get("headImage"));
            // These values go into a nested Bundle under "tokenAndMessage". The feedback and
            // membership launches instead put the token in as a top-level extra.
            intent.putExtra("tokenAndMessage", bundle);
            mLauncher.launch(intent);
        }
    }

    private void jumpToBlockActivity(){
        Intent intent = new Intent(context, BlockActivity.class);
        mLauncher.launch(intent);
    }

    private void jumpToFeedbackActivity(){
        // Feedback requires login; when logged out, a toast is shown and nothing is launched.
        if(isLogin){
            Intent intent = new Intent(context, FeedbackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("token", tokenAndPersonMessage.get("token"));
            intent.putExtras(bundle);
            mLauncher.launch(intent);
        }else {
            ToastUtil.shortToast(context, "请先进行登录！");
        }
    }

    /**
     * This path has no login check and passes whatever token is stored, which may be empty.
     */
    private void jumpToActivateMembershipActivity(){
        Intent intent = new Intent(context, ActivateMembershipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("token", tokenAndPersonMessage.get("token"));
        intent.putExtras(bundle);
        mLauncher.launch(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.view_recycle_bin){
            mLauncher.launch(new Intent(getActivity(), RecycleBinActivity.class));
        }else if(id == R.id.view_block){
            jumpToBlockActivity();
        }else if(id == R.id.view_message){
            jumpToFeedbackActivity();
        }else if(id == R.id.view_about){
            mLauncher.launch(new Intent(getActivity(), AboutUsActivity.class));
        }else if(id == R.id.img_join_vip){
            // Both branches make the same call, and nothing happens when no listener has been set.
            if(isVip){
                if(mOnToVipExperienceListener != null) mOnToVipExperienceListener.onToVipExperience();
            }else {
                if(mOnToVipExperienceListener != null) mOnToVipExperienceListener.onToVipExperience();
            }
        }else if(id == R.id.tv_normal_nickname){
            // A tap on the nickname only acts when logged out, and then opens the login bottom
            // sheet.
            if(!isLogin){
                PersonLoginBottomDialog dialog = new PersonLoginBottomDialog();
                dialog.show(requireActivity().getSupportFragmentManager(),"");
            }
        }else if(id == R.id.img_head_image){
            // A tap on the avatar only opens account details when logged in.
            if(isLogin)
                jumpToAccountNumberActivity();
        }
    }

    public void setOnToVipExperienceListener(onToVipExperienceListener listener){
        this.mOnToVipExperienceListener = listener;
    }
}
