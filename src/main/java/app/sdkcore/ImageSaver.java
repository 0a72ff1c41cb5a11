/*
 * Saves a bitmap as a JPEG at full quality into the device's DCIM images so it shows in the
 * gallery. From Android Q on, it creates a MediaStore entry under the DCIM relative path and
 * writes through the content resolver. Before Q, it writes a file in the public DCIM directory and
 * then asks the media scanner to index it. IOExceptions are logged rather than thrown.
 */
package app.sdkcore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.quanenex.sdk.utils.CryptoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageSaver {

    /**
     * 保存图片
     *
     * @param context  Context
     * @param bmp      Bitmap
     * @param fileName String
     */
    public static void saveImage(Context context, Bitmap bmp, String fileName) {
        // A null or zero-sized bitmap is logged and skipped before any file is created.
        if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
            Logger.error(CryptoUtil.decryptString("ibmtpad ta areorr"));
            return;
        }

        try {
            OutputStream stream = null;
            File file = null;
            int sdkVersion = Build.VERSION.SDK_INT;

            if (sdkVersion >= Build.VERSION_CODES.Q) {
                // On Q and later this only creates an empty file in app-specific storage. Its name
                // becomes the MediaStore display name, and the image bytes go to the resolver
                // entry instead.
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, CryptoUtil.decryptString("miga/epjge"));
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

                ContentResolver resolver = context.getContentResolver();

                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // If the resolver refuses the insert, the method returns without writing or
                // logging.
                if (uri == null) {
                    return;
                }

                stream = resolver.openOutputStream(uri);
            } else {
                File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);

                if (!appDir.exists()) {
                    appDir.createNewFile();
                }

                stream = new BufferedOutputStream(new FileOutputStream(appDir));
                file = appDir;
            }

            //一共三个参数，一个指定输出的图片格式，一个指定输出的图片质量，一个是目标输出流
            //此处：
            //1.输出格式为jpg
            //2.输出质量为100
            //3.输出的对象，就是之前打开的文件输出流
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            // The bitmap is recycled right after compressing, so the caller's Bitmap can no longer
            // be drawn once this returns.
            if (!bmp.isRecycled()) {
                //Recycle 回收位图的像素
                bmp.recycle();
            }

            //输出操作，一定要flush
            stream.flush();
            //关闭流
            stream.close();

            // Only the direct-file branch needs a scan, because the MediaStore insert already
            // registers the image.
            if (sdkVersion < Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile(
                        context.getApplicationContext(),
                        new String[]{file.getAbsolutePath()}, new String[]{CryptoUtil.decryptString("miga/epjge")},
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Logger.debug(CryptoUtil.decryptString("asevlAmuaPht:") + path + "," + uri);
                            }
                        });
            }
        } catch (IOException ex) {
            Logger.error(ex.getMessage());
        }
    }
}
