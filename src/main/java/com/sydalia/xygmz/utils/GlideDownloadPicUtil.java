/*
 * Saves remote images into the app's private files directory and deletes saved files in the
 * background. downloadPics starts one Glide bitmap load per address at original size. Each load
 * that completes writes a PNG into a downloadPicFiles folder under a time-plus-UUID name and
 * records its path in the slot matching the address index. The call returns before any file is
 * written. deleteOldPics removes a list of files on a new thread.
 */
package com.sydalia.xygmz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

public class GlideDownloadPicUtil {

    /**
     * 将网络图片地址集合中的图片异步下载保存到内部存储
     * @param context
     * @param internetPaths 网络图片地址集合
     * @return 始终为null
     */
    public static List<String> downloadPics(Context context, List<String> internetPaths){

        // A null list skips all work.
        if(internetPaths != null){
            // There is one slot per address, filled only inside onResourceReady in whatever order
            // the loads finish. A failed load leaves its slot null.
            String[] localPaths = new String[internetPaths.size()];

            // An empty list starts no loads.
            if(internetPaths != null && !internetPaths.isEmpty()){
                for(int i=0;i<internetPaths.size();i++){
                    String path = internetPaths.get(i);
                    // The loop index is copied into a final local so each callback writes into its
                    // own slot.
                    final int index = i;
                    Glide.with(context)
                            .asBitmap()
                            .load(path)
                            .into(new Target<Bitmap>() {
                                // The lifecycle and load-progress callbacks have no work to do
                                // here.
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onStop() {

                                }

                                @Override
                                public void onDestroy() {

                                }

                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {

                                }

                                // A failed load is ignored: no file is written and no error is
                                // reported to the caller.
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The folder is created the first time an image arrives.
                                    File directory = new File(context.getFilesDir(), "downloadPicFiles");
                                    if(!directory.exists()){
                                        Log.i("TAGG",directory.getPath()+"不存在");
                                        if(directory.mkdirs()){
                                            Log.i("TAGG",directory.getPath()+"创建成功！");
                                        }
                                    }
                                    // This message is logged whether or not mkdirs succeeded.
                                    Log.i("TAGG",directory.getPath()+"存在");
                                    long systemCurrentMillis = System.currentTimeMillis();
                                    // The name is the millisecond time, an underscore and a random
                                    // UUID, so two images saved in the same millisecond still get
                                    // different files.
                                    File downloadPicFile = new File(directory, systemCurrentMillis + "_" + UUID.randomUUID() + ".png");
                                    try {
                                        OutputStream fos = null;
                                        // API 26 and later open the stream through java.nio, while
                                        // older versions use FileOutputStream; both write to the
                                        // same file.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                            fos = Files.newOutputStream(downloadPicFile.toPath());
                                        }else{
                                            fos = new FileOutputStream(downloadPicFile);
                                        }
                                        // PNG is lossless, so the quality value of 100 has no
                                        // effect on the output.
                                        resource.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                        if(fos != null){
                                            fos.close();
                                        }
                                        localPaths[index] = downloadPicFile.getPath();
                                    } catch (IOException e) {
                                        // An IOException is rethrown unchecked on the thread that
                                        // delivers the Glide result.
                                        throw new RuntimeException(e);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void getSize(@NonNull SizeReadyCallback cb) {
                                    // Reporting SIZE_ORIGINAL makes Glide decode the image at full
                                    // resolution instead of scaling it to a view.
                                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                }

                                @Override
                                public void removeCallback(@NonNull SizeReadyCallback cb) {

                                }

                                @Nullable
                                @Override
                                public Request getRequest() {
                                    // The target stores no request, so Glide cannot find a
                                    // previous load on it to clear or reuse.
                                    return null;
                                }

                                @Override
                                public void setRequest(@Nullable Request request) {

                                }
                            });
                }
            }
        }
        return null;
    }

    /**
     * 删除内部存储老图片
     */
    public static void deleteOldPics(List<String> oldPaths){
        // Deletion runs on a new thread, and the method returns at once. oldPaths must be
        // non-null, and it is iterated on that thread.
        Thread deleteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for(String oldPath : oldPaths){
                    File file = new File(oldPath);
                    if(file.exists()){
                        // The result of delete is not checked, so a file that cannot be removed is
                        // silently left in place.
                        file.delete();
                    }
                }
            }
        });
        deleteThread.start();
    }

}
