/*
 * Static helpers for camera and gallery images that share no state: finding an image file through
 * the media store, copying files, making a target URI for a cropped image, and decoding and
 * rotating bitmaps. A caller can decode a file at reduced size with photoResize and then turn it
 * upright with setPhotoRotate on the same path.
 */
package com.dalnorex.gstexpense.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dalnorex.gstexpense.property.Const;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoUtil {

    /**
     * 이미지 관련 정보를 얻어오는 메소드
     */
    public static File getImageFile(final Context context, final Uri uri){
        String[] proj = {MediaStore.Images.Media.DATA};

        Uri imageUri = uri;
        // With a null uri the whole external images collection is queried, so the result is the
        // most recently modified picture on the device.
        if(uri == null){
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor cursor = context.getContentResolver().query(imageUri, proj, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc"); //마지막 저장한 사진을 가져옴

        // A null or empty cursor leaves nothing to return. The cursor is closed before null is
        // returned.
        if(cursor == null || cursor.getCount() < 1){
            if(cursor != null) cursor.close();
            return null;
        }

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, which under the descending DATE_MODIFIED order is the
        // newest.
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);

        if(cursor != null){
            cursor.close();
        }
        return new File(path);
    }


    /**
     * 파일 복사 함수
     */
    public static boolean copyFile(final File src, final File dst) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(src);
            try {
                // If the source is missing or unreadable, the FileInputStream constructor throws
                // and the method returns false. The input stream is closed even when the copy
                // fails.
                result = copyToFile(in, dst);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    private static boolean copyToFile(final InputStream inputStream, final File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // Copies in 4096-byte chunks until read returns -1 at end of stream. An existing
                // destination file is overwritten, not appended to.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 이미지 자를 때 찍힐 파일경로를 만들어주는 함수 (외부 저장소에)
     */
    public static Uri createSaveCropFile(final Context context){
        //파일명 결정
        Uri uri;
        // The name is the current time in milliseconds plus ".jpg". Only the URI is built here,
        // and the file itself is not created.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File sdFile = new File(Const.EXTERNAL_STORAGE, fileName);
        // From API level 23 a content URI comes from FileProvider under the authority package name
        // plus ".provider", which must match a provider declared in the manifest. Older versions
        // get a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", sdFile);
        } else {
            uri = Uri.fromFile(sdFile);
        }

        return uri;
    }

    /**
     * 촬영 시 회전된 사진 정방향으로 적용하는 메소드
     */
    public static Bitmap setPhotoRotate(String path, Bitmap bitmap){
        ExifInterface exif = null;

        try {
            // 사진의 정보
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the EXIF data cannot be read, the photo is treated as upright.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL
                : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        int exifDeegre;

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                exifDeegre = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                exifDeegre = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                exifDeegre = 270;
                break;

            // Mirrored and transposed orientations also land here and get no rotation.
            default:
                exifDeegre = 0;
                break;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(exifDeegre);

        // Returns a new bitmap rotated with filtering. For orientation 90, a 4000x3000 source
        // becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap photoResize(String path, int size){
        BitmapFactory.Options options = new BitmapFactory.Options();

        // The decoder uses only powers of two and rounds other values down. A size of 4 turns a
        // 4000x3000 file into 1000x750.
        options.inSampleSize = size;

        return BitmapFactory.decodeFile(path, options);
    }

}
