/*
 * Shows a bottom sheet that shares one bitmap through the WeChat SDK, either to a chat session or
 * to the timeline. The context and bitmap arrive only through the two-argument constructor.
 * onCreateDialog builds the sheet, and initView routes both rows to onClick. onClick runs the
 * matching send method and then closes the sheet. Both send methods read the open id from GuideSP
 * and get the API from WeChatApiUtil. When WeChat is not installed they show a toast and send
 * nothing.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.utils.WeChatApiUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class EditShareBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private Context mContext;
    private BottomSheetDialog mDialog;
    private Bitmap mBitmap;

    /**
     * The fragment framework uses this constructor when it recreates the fragment, which leaves
     * mContext and mBitmap null. onCreateDialog treats a null mContext as that case.
     */
    public EditShareBottomDialog() {
    }

    public EditShareBottomDialog(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mContext == null) {//系统重建：要分享的图片已不在，关闭
            // The method does not return after dismiss(), so a context is needed here for the
            // BottomSheetDialog that is still built and returned below.
            mContext = requireContext();
            dismiss();
        }
        mDialog = new BottomSheetDialog(mContext, R.style.myBottomSheetDialogFragment);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_share_bottom_sheet, null);
        mDialog.setContentView(view);
        mDialog.getBehavior().setDraggable(false);//禁用向下滑动关闭dialog
        // With dragging disabled, the sheet can still be closed by an outside tap or by back,
        // because both are enabled.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        initView(view);
        return mDialog;
    }

    private void initView(View view) {
        LinearLayout view_wechat_friends = view.findViewById(R.id.view_wechat_friends);
        LinearLayout view_wechat_friends_circle = view.findViewById(R.id.view_wechat_friends_circle);
        view_wechat_friends.setOnClickListener(this);
        view_wechat_friends_circle.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_wechat_friends) {
            sendToWechatFriends();
            // The send call runs first, so the request is handed to the SDK before the sheet
            // closes. The isShowing check keeps dismiss from running on a sheet that is already
            // gone.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } else if (id == R.id.view_wechat_friends_circle) {
            sendToWechatFriendsCircle();
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Wraps mBitmap in an image message and sends it to a WeChat chat session. If GuideSP's map
     * has no "openId" key, userOpenId is set to null.
     */
    private void sendToWechatFriends() {
        GuideSP guideSP = new GuideSP(mContext);
        Map<String, String> map = guideSP.getTokenAndPersonMessage();
        String openId = map.get("openId");
        IWXAPI iwxapi = WeChatApiUtil.getApi(mContext);

        if (!iwxapi.isWXAppInstalled()) {
            // The 500L argument is the toast display time passed to ToastUtil.
            ToastUtil.customTimeToast(mContext, "您还未安装微信客户端！", 500L);
        } else {
            // 初始化一个WXImageObject对象，填写图片
            WXImageObject imageObject = new WXImageObject(mBitmap);
            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction字段用与唯一标识一个请求
            req.transaction = "img";
            req.message = msg;
            // The scene is the only difference from sendToWechatFriendsCircle: WXSceneSession
            // targets a single chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.userOpenId = openId;
            iwxapi.sendReq(req);
        }
    }

    /**
     * Uses the same steps as sendToWechatFriends, but with the timeline scene, so the image is
     * posted to the user's moments feed instead of a chat.
     */
    private void sendToWechatFriendsCircle() {
        GuideSP guideSP = new GuideSP(mContext);
        Map<String, String> map = guideSP.getTokenAndPersonMessage();
        String openId = map.get("openId");
        IWXAPI iwxapi = WeChatApiUtil.getApi(mContext);

        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.customTimeToast(mContext, "您还未安装微信客户端！", 500L);
        } else {
            // 初始化一个WXImageObject对象，填写图片
            WXImageObject imageObject = new WXImageObject(mBitmap);

            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction字段用与唯一标识一个请求
            req.transaction = "img";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.userOpenId = openId;
            iwxapi.sendReq(req);
        }
    }

}
