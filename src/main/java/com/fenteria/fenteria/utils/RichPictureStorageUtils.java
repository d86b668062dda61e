/*
 * Saves a Bitmap as a PNG in DCIM/FenteRia, named after the account or, when the account is empty,
 * a time-based name. Both paths return true on success and false on failure.
 */
package com.fenteria.fenteria.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RichPictureStorageUtils {

    /**
     * Android 10 (API 29) and up saves through MediaStore. Older versions write the file directly
     * under DCIM/FenteRia.
     */
    public static boolean isSaveImage(Context context, Bitmap bm,String account) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveImageQ(context, bm,account);
        } else {
            return saveImage(context, bm,account);
        }
    }

    /**
     * 保存图片到本地 (SDK < 29)
     *
     * @return 是否保存成功
     */
    public static boolean saveImage(Context context, Bitmap bitmap,String account) {
        if (MStringUtils.isNullOrEmpty(account))
            account = MDataUtils.getPictureStorageTime();
        //保存到相册
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "FenteRia" + File.separator;
        try {
            File dirPic = new File(dirPath);
            // The result of mkdirs is not checked. If the folder is missing, opening the stream
            // below throws FileNotFoundException, and the method returns false.
            if (!dirPic.exists())
                dirPic.mkdirs();
            MLog.e("saveAndGetImage:" + dirPic);
            // The same account overwrites the earlier file, e.g. "abc" always becomes
            // DCIM/FenteRia/abc.png.
            File imageFile = new File(dirPic + "/" + account + ".png");
            MLog.e("filePath:" + imageFile);
            FileOutputStream fos = new FileOutputStream(imageFile);
            // The finally block closes the stream even when compress fails and the method returns
            // false early.
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                    return false;
                fos.flush();
            } finally {
                fos.close();
            }
            MLog.e("saveAndGetImage:END");
            // From Android M on, the media scan is sent only when WRITE_EXTERNAL_STORAGE is
            // granted; below M it is always sent. The method returns true either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    //向系统发送保存成功的消息
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                }
            } else {
                //向系统发送保存成功的消息
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            }
            return true;
        } catch (FileNotFoundException e) {
            MLog.e("FileNotFoundException e.toString: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            MLog.e("IOException e.toString: " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存图片到本地 (SDK >= 29)
     *
     * @param image   要保存的bitmap
     * @return 是否保存成功
     */
    public static boolean saveImageQ(Context context, Bitmap image,String account) {
        // MediaStore date columns are in seconds, so the millisecond time is divided by 1000; for
        // example, 5,500 ms is stored as 5.
        long currentTime = System.currentTimeMillis();
        if (MStringUtils.isNullOrEmpty(account))
            account = MDataUtils.getPictureStorageTime();
        //设置文件参数
        ContentValues values = new ContentValues();
        // Matches the folder used below API 29, so both paths put images in DCIM/FenteRia.
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "FenteRia");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, account);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000);
        // Sets the expiry one day ahead while the entry is still pending; it is removed once the
        // write finishes.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        // The returned uri is used for both the write and the later update of the same row.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            // 首先保存图片
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                if (!image.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Failed to compress");
                }
            }

            // 其次再更改文件状态，IS_PENDING=1只有自己可见，=0所有app可见
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Clearing DATE_EXPIRES removes the one-day expiry, so the finished image is kept.
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            MLog.e(e.getMessage());
            return false;
        }
        return true;
    }
}
