/*
 * Bottom sheet offering two ways to get one image: take a photo with the camera or pick one from
 * the system gallery. A tap first checks the runtime permission through PermissionX. If it is
 * missing, a small explanation dialog is pinned near the top of the screen while the system
 * request runs, and a grant continues straight into the camera or gallery. Both routes go through
 * PictureSelector with a Luban compression engine, hand the first result to the registered
 * listener and then close the sheet. mContext comes from the context constructor, and the listener
 * must be set before any result can arrive.
 */
package com.sydalia.xygmz.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.utils.ToastUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class MyCameraBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set only by the context constructor; it stays null when the fragment is re-created through
     * the no-arg constructor, and onCreateDialog checks for that.
     */
    private Context mContext;
    private LinearLayout view_photograph, view_picture;
    /**
     * 选择图片回调接口
     */
    private onPictureSelectedListener onPictureSelectedListener;
    /**
     * 底部对话框
     */
    private BottomSheetDialog dialog;

    /**
     * The framework re-creates the fragment through this constructor, which leaves mContext and
     * the listener unset.
     */
    public MyCameraBottomDialog() {
    }

    public MyCameraBottomDialog(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // mContext is still filled from requireContext so the BottomSheetDialog below can be
        // built, because onCreateDialog has to return a non-null Dialog even while dismissing.
        if (mContext == null) {//系统重建：调用方的选图回调已不在，关闭
            mContext = requireContext();
            dismiss();
        }
        // Kept in a field so the picker result callbacks can close the sheet once the image has
        // been delivered.
        dialog = new BottomSheetDialog(mContext, R.style.myBottomSheetDialogFragment);
        //加载布局
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_camera_bottom_sheet, null);
        dialog.setContentView(root);
        //禁止拖动
        dialog.getBehavior().setDraggable(false);
        //点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
        //可取消
        dialog.setCancelable(true);

        initView(root);
        return dialog;
    }

    //初始化视图
    private void initView(View view) {
        // Both rows send clicks to onClick, which tells them apart by view id.
        view_photograph = view.findViewById(R.id.view_photograph);
        view_photograph.setOnClickListener(this);
        view_picture = view.findViewById(R.id.view_picture);
        view_picture.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Camera path: with CAMERA already granted it opens the camera at once; otherwise
        // getCameraPermission explains the request and opens the camera only after a grant.
        if (id == R.id.view_photograph) {
            //判断是否获得权限，权限尚未获得则发起权限请求
            if (!PermissionX.isGranted(mContext, Manifest.permission.CAMERA)) {
                getCameraPermission();
            } else {
                toCamera();
            }
        } else if (id == R.id.view_picture) {
            // From Android 13 (TIRAMISU) gallery access needs READ_MEDIA_IMAGES; below that it
            // needs READ_EXTERNAL_STORAGE. Each branch passes its own title and body text to the
            // shared explanation dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!PermissionX.isGranted(requireContext(), Manifest.permission.READ_MEDIA_IMAGES)) {
                    String permissionName = "请允许本应用访问设备上的照片";
                    String permissionContent = "为了提供您通过选取相册图像填充备忘录的服务。" +
                            "我们需要获取您的设备的访问照片权限，不授权将无法使用该功能，" +
                            "但不授权不影响您使用本App";
                    getPicReadablePermission(Manifest.permission.READ_MEDIA_IMAGES, permissionName, permissionContent);
                } else {
                    toPicture();
                }
            } else {
                // Android 13以下：使用READ_EXTERNAL_STORAGE
                if (!PermissionX.isGranted(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String permissionName = "请允许本应用读取存储空间";
                    String permissionContent = "为了提供您通过选取相册图像填充备忘录的服务。" +
                            "我们需要获取您的设备的读取存储空间权限，不授权将无法使用该功能，" +
                            "但不授权不影响您使用本App";
                    getPicReadablePermission(Manifest.permission.READ_EXTERNAL_STORAGE, permissionName, permissionContent);
                } else {
                    toPicture();
                }
            }
        }
    }

    /**
     * Receives one LocalMedia: the first item the picker returns, after the compress engine has
     * run.
     */
    public interface onPictureSelectedListener {
        void onPictureSelected(LocalMedia media);
    }

    /**
     * Must be set before any picker result arrives, because both result callbacks call the
     * listener directly.
     */
    public void setOnPictureSelectedListener(onPictureSelectedListener onPictureSelectedListener) {
        this.onPictureSelectedListener = onPictureSelectedListener;
    }

    //换算dp值
    private int dpToPx(Context context, int dps) {
        // Rounds rather than truncates for fractional densities, e.g. density 2.625 × 20 dp =
        // 52.5, which gives 53 px.
        return Math.round(context.getResources().getDisplayMetrics().density * dps);
    }

    /**
     * 获取相机权限
     */
    public void getCameraPermission() {
        // The explanation dialog is shown while the system prompt is up and is dismissed in the
        // request callback whatever the outcome.
        Dialog permissionDialog = new Dialog(mContext, R.style.dialog);
        View toastView = LayoutInflater.from(mContext).inflate(R.layout.view_toast_permission, null);
        TextView tv_title = toastView.findViewById(R.id.tv_title);
        TextView tv_content = toastView.findViewById(R.id.tv_content);
        tv_title.setText("请允许本应用使用相机权限");
        tv_content.setText("为了提供直接拍摄照片填充到备忘录的服务。" +
                "我们需要获取您的设备的相机权限，不授权将无法使用该功能，" +
                "但不授权不影响您使用本App");
        permissionDialog.setContentView(toastView);
        Window dialogWindow = permissionDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // copyFrom keeps the window's current attributes, so only gravity and the vertical
            // offset change.
            params.copyFrom(dialogWindow.getAttributes());
            // With TOP gravity, y is measured from the top edge, so the dialog sits 20 dp below
            // it.
            params.gravity = Gravity.TOP;
            params.y = dpToPx(requireContext(), 20);
            dialogWindow.setAttributes(params);
        }
        permissionDialog.show();
        // requireActivity throws if the fragment is no longer attached to an activity, so this
        // must run while the sheet is attached.
        PermissionX.init(requireActivity())
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // On a denial only a toast is shown; the sheet stays open so the user can
                        // try again or choose the gallery.
                        if (!allGranted) {
                            ToastUtil.shortToast(requireContext(), "未授予相机权限！请手动前往设置进行设置！");
                        } else {
                            ToastUtil.shortToast(requireContext(), "成功授予权限！");
                            // A grant goes straight into the camera, so the user does not need to
                            // tap the row a second time.
                            toCamera();
                        }
                        permissionDialog.dismiss();
                    }
                });
    }

    /**
     * 打开相机
     */
    public void toCamera() {
        // Built on the fragment itself, while toPicture builds on mContext and opens the system
        // gallery instead.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // ignoreBy(100) makes Luban leave files under 100 KB uncompressed. Each
                        // source then reports back through the listener below.
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                if (call != null) {
                                    // On failure the source is still reported, with a null
                                    // compressed path.
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 处理返回结果
                        LocalMedia media = result.get(0);
                        // Only the first item is used. The sheet is closed after the listener has
                        // run, and only if it is still showing.
                        onPictureSelectedListener.onPictureSelected(media);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // Cancelling the camera leaves the sheet open so the user can choose again.
                    @Override
                    public void onCancel() {
                        // 处理取消情况
                    }
                });
    }

    /**
     * 请求相册读取权限
     *
     * @param permission 请求的权限
     */
    public void getPicReadablePermission(String permission, String title, String content) {
        // Same top-anchored explanation dialog as the camera request, but with the caller's title
        // and content for the gallery permission.
        Dialog permissionDialog = new Dialog(mContext, R.style.dialog);
        View toastView = LayoutInflater.from(mContext).inflate(R.layout.view_toast_permission, null);
        TextView tv_title = toastView.findViewById(R.id.tv_title);
        TextView tv_content = toastView.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);
        permissionDialog.setContentView(toastView);
        Window dialogWindow = permissionDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialogWindow.getAttributes());
            params.gravity = Gravity.TOP;
            params.y = dpToPx(requireContext(), 20);
            dialogWindow.setAttributes(params);
        }
        permissionDialog.show();
        PermissionX.init(requireActivity())
                .permissions(permission)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {


                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // A denial only shows a toast; a grant opens the gallery, and the
                        // explanation dialog is closed in both cases.
                        if (!allGranted) {
                            ToastUtil.shortToast(requireContext(), "未授予读取相册权限！请手动前往设置进行设置！");
                        } else {
                            ToastUtil.shortToast(requireContext(), "成功授予权限！");
                            toPicture();
                        }
                        permissionDialog.dismiss();
                    }
                });
    }

    /**
     * 打开系统相册
     */
    public void toPicture() {
        // The system gallery picker returns through forSystemResult and uses the same Luban
        // compression as the camera path.
        PictureSelector.create(mContext)
                .openSystemGallery(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Same rule as the camera path: files under 100 KB skip compression, and a
                        // failure reports a null path.
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                })
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 处理返回结果
                        LocalMedia media = result.get(0);
                        // Delivers only the first picked image, then closes the sheet if it is
                        // still showing.
                        onPictureSelectedListener.onPictureSelected(media);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // Backing out of the gallery keeps the sheet open.
                    @Override
                    public void onCancel() {
                        // 处理取消情况
                    }
                });
    }
}
