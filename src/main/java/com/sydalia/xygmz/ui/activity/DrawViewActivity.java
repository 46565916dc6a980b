/*
 * Runs a drawing screen with a DrawView canvas, four tool buttons, a horizontal row of colour
 * swatches and one size SeekBar. AnimationDrawView is built over the tool buttons and reports the
 * chosen tool through a listener. That listener switches which preview panels are visible and
 * rebinds the SeekBar to the eraser size or the brush size. Colour and size changes go to both the
 * canvas and the curve preview. pen_size and eraser_size survive tool switches, so the SeekBar
 * reopens at the last value. Finishing writes the canvas as a PNG in internal storage and returns
 * its path and name with result code 200.
 */
package com.sydalia.xygmz.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalia.xygmz.Class.Adapter.ColorCheckBRCAdapter;
import com.sydalia.xygmz.Class.Animation.AnimationDrawView;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.DrawCurveView;
import com.sydalia.xygmz.view.dialog.ColorPickerDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.redhoodhan.draw.DrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class DrawViewActivity extends BaseActivity implements View.OnClickListener {

    private DrawView drawView;
    private DrawCurveView curveView;
    private ShapeableImageView eraserView;
    private ByRecyclerView brc;
    private LinearLayout viewPaintKind;

    private AnimationDrawView mAnimationDrawView;

    /**
     * viewID and views are parallel arrays by tool index: 0 water colour pen, 1 marker, 2 pencil,
     * 3 eraser.
     */
    private int [] viewID = new int[4];
    private View [] views = new View[4];
    private int [] states = {AnimationDrawView.UP, AnimationDrawView.UP, AnimationDrawView.UP, AnimationDrawView.UP};
    private int [] mSave_states;
    private ImageButton ibtnWaterColorPen, ibtnMarker, ibtnPencil, ibtnEraser;

    private List<Integer> mColors;
    /**
     * These are real sizes, not SeekBar positions: brush progress is pen_size - 3 and eraser
     * progress is eraser_size - 13, so the defaults 15 and 28 show as progress 12 and 15.
     */
    private int pen_size = 15, eraser_size = 28; //记录笔刷
    /**
     * Passed by value into AnimationDrawView in initPaintKind and read by the tool listener to
     * allow the marker and pencil.
     */
    private boolean isVip = false;

    private GuideSP mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_view);
        initView();
    }

    private void initView() {
        // Must run before initPaintKind, because isVip is copied into AnimationDrawView when it is
        // constructed.
        getIsVip();
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ibtn_revoke).setOnClickListener(this);
        findViewById(R.id.ibtn_restore).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);

        drawView = findViewById(R.id.draw_view);

        // Button ids and fields are filled here so initPaintKind can copy them into views in the
        // same index order.
        viewID[0] = R.id.ibtn_water_color_pen;
        ibtnWaterColorPen = findViewById(viewID[0]);
        viewID[1] = R.id.ibtn_marker;
        ibtnMarker = findViewById(viewID[1]);
        viewID[2] = R.id.ibtn_pencil;
        ibtnPencil = findViewById(viewID[2]);
        viewID[3] = R.id.ibtn_eraser;
        ibtnEraser = findViewById(viewID[3]);

        brc = findViewById(R.id.brc); //选颜色的一排颜色条目

        initBRC();
        initPaintKind();
        // Runs before curveView is looked up; initSKB clears the listener before setProgress, so
        // initSKBControl is not called here and does not reach the still-null curveView.
        initSKB(AnimationDrawView.WATERCOLORPEN); //初始seekBar显示的是水彩笔的大小
        curveView = findViewById(R.id.curve_view);
        // The curve preview starts visible because the water colour pen is the default tool.
        curveView.setVisibility(View.VISIBLE);
        eraserView = findViewById(R.id.eraser_view);
        viewPaintKind = findViewById(R.id.view_paint_kind);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) { //返回
            finish();
        } else if (id == R.id.ibtn_revoke) { //撤回
            drawView.undo();
        } else if (id == R.id.ibtn_restore) { //恢复
            drawView.redo();
        } else if (id == R.id.tv_finish) {
            // Below Android 10, saving needs both read and write storage permission, and
            // getSavePermission calls saveDraw once they are granted; from Android 10 on, it saves
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { //在安卓10以前
                if (PermissionX.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionX.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveDraw();
                } else {
                    getSavePermission();
                }
            } else {
                saveDraw();
            }
        }
    }

    private void getIsVip() {
        mSp = new GuideSP(context);
        // Always sets the VIP flag to true, so the marker and pencil branches in the tool listener
        // are taken.
        isVip = true;
    }

    //保存绘画
    private void saveDraw() {
        // Creates drawFiles under internal storage on first use; if mkdirs fails, opening the
        // stream below throws an IOException and the failure toast is shown.
        File folder = new File(context.getFilesDir(), "drawFiles");
        if (!folder.exists()) {
            Log.i("TAGG", folder.getPath() + "不存在");
            if (folder.mkdirs()) {
                Log.i("TAGG", folder.getPath() + "创建成功！");
            }
        }
        Log.i("TAGG", folder.getPath() + "存在");

        // Current epoch milliseconds serve as both the PNG base name and the returned "name"
        // value.
        String keyStr = System.currentTimeMillis() + "";
        Bitmap bitmap = drawView.saveAsBitmap();
        File file = new File(folder, keyStr + ".png");
        try {
            OutputStream outputStream;
            // Uses NIO streams on API 26 and above and FileOutputStream before that; both report
            // failures as IOException, which the catch below handles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                outputStream = Files.newOutputStream(file.toPath());
            } else {
                outputStream = new FileOutputStream(file);
            }
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (outputStream != null) {
                outputStream.close();
            }
            // The caller gets a Bundle under "save" holding "file" (absolute path) and "name" (the
            // timestamp), with result code 200, and this screen then closes.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("file", file.getPath());
            bundle.putString("name", keyStr);
            intent.putExtra("save", bundle);
            setResult(200, intent);
            finish();
        } catch (IOException e) {
            // On failure the activity stays open so the user can tap finish again.
            ToastUtil.shortToast(context, "保存失败，请重试！");
        }
    }

    //获取存储权限
    private void getSavePermission() {
        // An explanatory dialog stays on screen while the system permission request runs; the
        // callback dismisses it whatever the result.
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_permission, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("请允许本应用使用相机权限");
        ((TextView) view.findViewById(R.id.tv_content)).setText("为了提供将绘制的涂鸦图片保存到本地并填充到备忘录的服务。我们需要获取您的设备的存储权限，不授权将无法使用该功能，但不授权不影响您使用本App");
        dialog.setContentView(view);
        dialog.show();

        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionX.init(context).permissions(permissionList).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    ToastUtil.shortToast(context, "已成功授予所有权限！");
                    saveDraw(); //保存绘画
                } else {
                    ToastUtil.shortToast(context, "未授予所有权限！");
                }
                dialog.dismiss();
            }
        });
    }


    /*
     * 初始化底部颜色条目
     * */
    private void initBRC() {
        /*
         * 准备
         * */
        mColors = new ArrayList<>();
        // Nine entries; the last one is not applied as a colour but opens the custom picker (see
        // the click handler).
        mColors.add(Color.parseColor("#000000")); //基本色
        mColors.add(Color.parseColor("#FF2626"));
        mColors.add(Color.parseColor("#FF7F23"));
        mColors.add(Color.parseColor("#FFE429"));
        mColors.add(Color.parseColor("#83FF0C"));
        mColors.add(Color.parseColor("#24FFC8"));
        mColors.add(Color.parseColor("#2266FF"));
        mColors.add(Color.parseColor("#A81BFF"));
        mColors.add(Color.parseColor("#FFFFFFFF"));

        ColorCheckBRCAdapter mAdapter = new ColorCheckBRCAdapter(R.layout.item_edit_typeface_brc_color, mColors, ColorCheckBRCAdapter.DRAW);
        brc.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        brc.setAdapter(mAdapter);
        brc.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Any position except the last applies its colour directly; with nine colours,
                // position 8 opens ColorPickerDialog instead.
                if (position != mColors.size() - 1) {
                    drawView.setBrushColor(mColors.get(position));
                    curveView.changeColor(mColors.get(position));
                } else {
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(DrawViewActivity.this);
                    colorPickerDialog.showDialog();
                    colorPickerDialog.setOnColorSelectedListener(new ColorPickerDialog.onColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            // A picked colour is applied the same way as a swatch: to the canvas
                            // brush and to the curve preview.
                            drawView.setBrushColor(color);
                            curveView.changeColor(color);
                        }
                    });
                }
            }
        });
    }

    private void initPaintKind() {
        views[0] = ibtnWaterColorPen;
        views[1] = ibtnMarker;
        views[2] = ibtnPencil;
        views[3] = ibtnEraser;

        // Index 0 (water colour pen) starts UP and the other three DOWN, matching the water colour
        // pen sizing set in initView.
        mSave_states = new int[]{AnimationDrawView.UP, AnimationDrawView.DOWN, AnimationDrawView.DOWN, AnimationDrawView.DOWN};
        mAnimationDrawView = new AnimationDrawView(views, viewID, drawView, isVip, mSave_states);
        mAnimationDrawView.setOnPaintSelectListener(new AnimationDrawView.OnPaintSelectListener() {
            @Override
            public void onPaintSelect(int kind) {
                // The eraser uses INVISIBLE for the colour row, so its layout space is kept; it
                // swaps the curve preview for the eraser preview and rebinds the SeekBar to
                // eraser_size.
                if (kind == AnimationDrawView.ERASER) { //橡皮
                    brc.setVisibility(View.INVISIBLE);
                    curveView.setVisibility(View.GONE);
                    eraserView.setVisibility(View.VISIBLE);
                    initSKB(AnimationDrawView.ERASER);
                } else if (kind == AnimationDrawView.WATERCOLORPEN) { //水彩笔
                    brc.setVisibility(View.VISIBLE);
                    curveView.setVisibility(View.VISIBLE);
                    eraserView.setVisibility(View.GONE);
                    initSKB(AnimationDrawView.WATERCOLORPEN);
                } else { //其他画笔
                    // The marker and pencil reuse the water colour pen SeekBar binding, so every
                    // brush shares pen_size.
                    if (isVip) {
                        brc.setVisibility(View.VISIBLE);
                        curveView.setVisibility(View.VISIBLE);
                        eraserView.setVisibility(View.GONE);
                        initSKB(AnimationDrawView.WATERCOLORPEN);
                    }
                }
            }
        });
    }

    /*
     * 初始化滑动条
     * */
    private void initSKB(final int kind) {
        SeekBar mSKB = findViewById(R.id.skb_pen);
        // Clears the old listener first, because it is bound to the previous tool. Without this,
        // switching from a brush to the eraser would call setProgress(15) through the brush
        // listener and set pen_size to 18.
        mSKB.setOnSeekBarChangeListener(null);
        if (kind == AnimationDrawView.ERASER) { //橡皮的话
            // Inverse of initSKBControl's mapping: eraser_size 28 gives progress 15 and pen_size
            // 15 gives progress 12.
            mSKB.setProgress(eraser_size - 13);
        } else { //笔刷的话
            mSKB.setProgress(pen_size - 3);
        }
        mSKB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // kind is captured when the listener is bound, so every change updates only the
                // tool that was active at that moment.
                initSKBControl(kind, seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initSKBControl(int kind, SeekBar seekBar) {
        if (kind == AnimationDrawView.ERASER) { //橡皮
            // Progress 0 maps to eraser size 13. The preview is 11dp larger, so size 28 shows a
            // 39dp preview.
            eraser_size = seekBar.getProgress() + 13;
            drawView.setEraserSize(eraser_size);
            setEraserView(dip2px(eraser_size + 11)); //预览View比橡皮大11dp
        } else { //笔刷
            // Progress 0 maps to brush size 3, and the curve preview follows the same value.
            pen_size = seekBar.getProgress() + 3;
            drawView.setBrushSize(pen_size);
            curveView.changeSize(pen_size); //笔锋Size变化
        }
    }

    private void setEraserView(int size) {
        ViewGroup.LayoutParams layoutParams = eraserView.getLayoutParams();
        // Width and height are set to the same pixel value, so the eraser preview stays square.
        layoutParams.width = size;
        layoutParams.height = size;
        eraserView.setLayoutParams(layoutParams);
    }


    private int dip2px(float dpValue) {
        // Converts dp to pixels with the display density and truncates to int; for example, 39dp
        // at density 2.0 gives 78px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
