/*
 * Tests the editor's drawing, picture and share buttons, with native graphics so drawn pixels can
 * be read back from the saved file. SizedWebView gives WebView the plain View measuring and
 * framing through the PlainView reflector, so the rich editor gets a real size. open starts the
 * editor and reports its page as loaded. Each test then follows the started activity or the shown
 * bottom sheet, and checks the file written, the toast or the JavaScript last sent to the editor.
 */
package com.sydalia.xygmz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.sydalia.xygmz.Class.MyRichEditor;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.ui.activity.DrawViewActivity;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.view.dialog.EditShareBottomDialog;
import com.sydalia.xygmz.view.dialog.MyCameraBottomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The editor's drawing, picture and share buttons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DrawingAndPictureTest.SizedWebView.class)
public class DrawingAndPictureTest extends AppTest {

    /** A WebView that is measured and placed like a plain view, as on a device. */
    @Implements(WebView.class)
    public static class SizedWebView extends ShadowWebView {
        /**
         * The WebView being shadowed; both overrides forward to View's own code on it.
         */
        @RealObject
        private WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Calls View.onMeasure directly, skipping the WebView shadow, so the measured size
            // follows the specs as for a plain view.
            reflector(PlainView.class, real).onMeasure(widthSpec, heightSpec);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Stores the frame through View's own setFrame, so the editor's bounds are set as for
            // any view.
            return reflector(PlainView.class, real).setFrame(left, top, right, bottom);
        }
    }

    @ForType(View.class)
    interface PlainView {
        @Direct
        void onMeasure(int widthSpec, int heightSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Test
    public void drawingIsSavedAsPngAndInsertedIntoTheBody() throws Exception {
        installed();
        EditActivity edit = open();
        edit.findViewById(R.id.btn_edit_painting_brush).performClick();
        // The request is kept so the drawing screen's result can be delivered back to the editor
        // at the end.
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        DrawViewActivity draw = next(edit, DrawViewActivity.class);
        View canvas = draw.findViewById(R.id.draw_view);

        RecyclerView colors = draw.findViewById(R.id.brc);
        // Colour row 1 is chosen and the pen size set to its minimum. The pixel checks expect red
        // #FF2626 and white 6 px beside a line.
        colors.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((SeekBar) draw.findViewById(R.id.skb_pen)).setProgress(0);
        // Three strokes at y 40, 100 and 160 run from x 100 to 200.
        stroke(canvas, 40);
        stroke(canvas, 100);
        stroke(canvas, 160);
        // Two undos remove the 160 and 100 strokes and one redo restores 100, so y 160 stays
        // white.
        draw.findViewById(R.id.ibtn_revoke).performClick();
        draw.findViewById(R.id.ibtn_revoke).performClick();
        draw.findViewById(R.id.ibtn_restore).performClick();
        // The eraser runs along y 40 from x 90 to 120. This clears x 110 while x 150 stays red.
        draw.findViewById(R.id.ibtn_eraser).performClick();
        drag(canvas, 90, 40, 120, 40);
        // Another pen draws a last stroke at y 220, which is also red at x 150.
        draw.findViewById(R.id.ibtn_water_color_pen).performClick();
        stroke(canvas, 220);
        draw.findViewById(R.id.tv_finish).performClick();

        ShadowActivity result = shadowOf(draw);
        // Result code 200 carries a bundle whose file sits in files/drawFiles and is named after
        // the bundle's name with .png.
        assertEquals(200, result.getResultCode());
        Bundle save = result.getResultIntent().getBundleExtra("save");
        File png = new File(save.getString("file"));
        assertEquals(new File(app.getFilesDir(), "drawFiles"), png.getParentFile());
        assertEquals(save.getString("name") + ".png", png.getName());
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int red = Color.parseColor("#FF2626");
        assertEquals(red, picture.getPixel(150, 40));
        assertEquals(Color.WHITE, picture.getPixel(150, 46));
        assertEquals(Color.WHITE, picture.getPixel(110, 40));
        assertEquals(red, picture.getPixel(150, 100));
        assertEquals(Color.WHITE, picture.getPixel(150, 160));
        assertEquals(red, picture.getPixel(150, 220));
        assertEquals(Color.WHITE, picture.getPixel(150, 226));

        // Feeding that result back to the editor must insert the PNG into the body.
        shadowOf(edit).receiveResult(request, 200, result.getResultIntent());
        assertInserted(edit, png);
    }

    @Test
    public void pictureAsksPermissionAndIsCopiedIntoTheBody() throws Exception {
        installed();
        EditActivity edit = open();
        edit.findViewById(R.id.btn_edit_camera).performClick();
        settle();
        MyCameraBottomDialog dialog = fragment(edit, MyCameraBottomDialog.class);

        // Choosing to photograph asks only for CAMERA. A denial is answered with a toast pointing
        // to the settings.
        dialog.getDialog().findViewById(R.id.view_photograph).performClick();
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("未授予相机权限！请手动前往设置进行设置！", toast());

        // With image reading granted, choosing from the album starts an ACTION_PICK activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getDialog().findViewById(R.id.view_picture).performClick();
        settle();
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivity().getAction());

        // A small real PNG is written so its copy can be compared byte for byte.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dialog's private callback is read by reflection so a picked picture can be delivered
        // without the picker screen.
        Field listener = MyCameraBottomDialog.class.getDeclaredField("onPictureSelectedListener");
        listener.setAccessible(true);
        MyCameraBottomDialog.onPictureSelectedListener picked = (MyCameraBottomDialog.onPictureSelectedListener) listener.get(dialog);
        LocalMedia media = LocalMedia.create();
        media.setRealPath(photo.getPath());
        // The declared MIME type decides: the same PNG file declared as image/gif is refused with
        // a toast.
        media.setMimeType("image/gif");
        picked.onPictureSelected(media);
        assertEquals("图片类型不符，请重新选择", toast());

        // Declared as image/png, it is copied as the only .png file in drawFiles with identical
        // bytes, and that copy is inserted.
        media.setMimeType("image/png");
        picked.onPictureSelected(media);
        File[] copies = new File(app.getFilesDir(), "drawFiles").listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copies[0].toPath()));
        assertInserted(edit, copies[0]);
    }

    @Test
    public void shareWithoutWeChatSaysSo() {
        installed();
        EditActivity edit = open();
        ((EditText) edit.findViewById(R.id.edt_title)).setText("分享");
        edit.findViewById(R.id.btn_edit_share).performClick();
        settle();
        // Each of the two share targets answers with the same not-installed toast.
        fragment(edit, EditShareBottomDialog.class).getDialog().findViewById(R.id.view_wechat_friends).performClick();
        assertEquals("您还未安装微信客户端！", toast());

        edit.findViewById(R.id.btn_edit_share).performClick();
        settle();
        fragment(edit, EditShareBottomDialog.class).getDialog().findViewById(R.id.view_wechat_friends_circle).performClick();
        assertEquals("您还未安装微信客户端！", toast());
    }

    @Test
    public void shareOfANoteWhoseSkinIsNoPictureEndsTheLoading() {
        installed();
        Note note = addNote(1, "旧皮肤", "x", 0, 0, "2024-01-01 10:00:00");
        // The note's skinId is set to 0. Sharing it must leave no loading dialog showing.
        note.skinId = 0;
        db().NoteDao().update(note).subscribeOn(Schedulers.io()).blockingAwait();
        EditActivity edit = start(EditActivity.class, new Intent(app, EditActivity.class).putExtra("option", 1).putExtra("noteId", note.id));
        waitFor(() -> !latestDialog().isShowing());
        edit.findViewById(R.id.btn_edit_share).performClick();
        settle();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void cameraAndShareSheetsCloseWhenTheEditorIsRecreated() {
        installed();
        Intent intent = new Intent(app, EditActivity.class).putExtra("option", 0).putExtra("tab_selected", 1);
        // Built with a controller instead of start so the activity can be recreated.
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
        settle();
        editor.get().findViewById(R.id.btn_edit_camera).performClick();
        settle();
        fragment(editor.get(), MyCameraBottomDialog.class);
        // After recreation no DialogFragment remains, so the camera sheet does not come back. The
        // share sheet below is checked the same way.
        editor.recreate();
        settle();
        assertTrue(editor.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));

        ((EditText) editor.get().findViewById(R.id.edt_title)).setText("分享");
        editor.get().findViewById(R.id.btn_edit_share).performClick();
        settle();
        fragment(editor.get(), EditShareBottomDialog.class);
        editor.recreate();
        settle();
        assertTrue(editor.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    private EditActivity open() {
        Intent intent = new Intent(app, EditActivity.class).putExtra("option", 0).putExtra("tab_selected", 1);
        EditActivity edit = start(EditActivity.class, intent);
        MyRichEditor editor = edit.findViewById(R.id.rich_editor);
        // Reports the last loaded URL as finished, so the editor treats its page as ready before
        // the buttons are used.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        return edit;
    }

    private static void assertInserted(EditActivity edit, File image) {
        // Checks only the start of the last evaluated JavaScript: an insertImageW call whose first
        // argument is the image's path.
        String js = shadowOf((MyRichEditor) edit.findViewById(R.id.rich_editor)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:RE.insertImageW('" + image.getPath() + "'"));
    }

    private <F extends Fragment> F fragment(EditActivity edit, Class<F> cls) {
        // Keeps the last matching fragment, and fails with the class name if none is present.
        F found = null;
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) found = cls.cast(f);
        }
        assertNotNull(cls.getSimpleName() + " not shown", found);
        return found;
    }

    private static void stroke(View canvas, int y) {
        drag(canvas, 100, y, 200, y);
    }

    private static void drag(View canvas, int x1, int y1, int x2, int y2) {
        // Down at the start, a single move to the end point and up, so each drag draws one
        // straight segment.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
