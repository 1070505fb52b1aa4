/*
 * Saves bitmaps as JPEG files in the shared Pictures area and offers related conversions.
 * saveBitmap asks createImageFile for a target. On Android 10 and later that first inserts a
 * MediaStore row and resolves its data path. Otherwise it builds a path under external storage's
 * Pictures directory. It then writes the compressed bitmap there and broadcasts a media-scan
 * request for the file, using the App singleton's context throughout.
 */
package com.example.df_game.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.example.df_game.App;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {


    private static File createImageFile(String extension,String name) {

        String fileName = name;

        // A null or empty name is replaced by the current time in milliseconds, so unnamed saves
        // differ unless two happen in the same millisecond.
        if (TextUtils.isEmpty(name)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }

        File file = null;
        // ≥Android 10需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Uri uri = insertMediaUri(extension,fileName);
            String path = getRealPathFromUri(uri, App.getInstance().getContext());
            if (path != null) {
                file = new File(path);
            }
        }

        // Also the fallback on newer versions when the MediaStore insert or the path lookup yields
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || file == null) {

            String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath()  + File.separator+ Environment.DIRECTORY_PICTURES;
            File pictureFolder = new File(picturesPath);
            if (!pictureFolder.exists())
                pictureFolder.mkdir();

            if (!TextUtils.isEmpty(extension)) {
                // Only this branch appends the extension, e.g. "shot" and "jpg" give "shot.jpg";
                // the MediaStore branch passes the bare name as DISPLAY_NAME.
                fileName = fileName + "." + extension;
            }

            file = new File( pictureFolder, fileName);

            // Any existing file with the same name is removed before writing.
            if (file.exists()) {
                file.delete();
            }
        }

        return file;
    }

    private static Uri insertMediaUri(String extension,String name) {
        // this file is image type
        Uri galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        String type = getMimeType(extension);
        if (!TextUtils.isEmpty(type)) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            // A video MIME type switches both the collection and the relative folder to Movies;
            // otherwise the image collection and Pictures remain.
            if (type.startsWith("video")) {
                // The file is video type
                galleryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            }
            return App.getInstance().getContext().getContentResolver().insert(galleryUri, values);
        }
        // Reached when the extension maps to no MIME type, so the row is inserted without one.
        return App.getInstance().getContext().getContentResolver().insert(galleryUri, values);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Uses the drawable's intrinsic size; a drawable without one reports -1, and createBitmap
        // rejects sizes that are not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getRealPathFromUri(Uri contentUri, Context context) {
        String res = null;
        try {
            String scheme = contentUri.getScheme();
            if (scheme != null && scheme.equals("content")) {
                ContentResolver contentResolver = context.getContentResolver();
                // Reads the DATA column of the first row. Any failure (a null uri, a null or empty
                // cursor, or a missing column) is swallowed by the outer catch, and null is
                // returned.
                try (Cursor cursor = contentResolver.query(contentUri, null, null, null, null)) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
        }
        return res;
    }

    public static String getMimeType(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // Lower-cased first so "JPG" and "jpg" map alike; unknown extensions give null.
            return mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase());
        }
        return null;
    }

    public static void saveBitmap(Bitmap bitmap,int quality,String name) {
        try {
            // If createImageFile returns null, the FileOutputStream constructor throws and the
            // catch below logs it, so nothing is written or scanned.
            File pictureFile = createImageFile("jpg",name);
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                // quality goes straight to compress, which expects 0 to 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            }
            scanFile(pictureFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanFile(File file) {

        Uri fileUri = Uri.fromFile(file);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        App.getInstance().sendBroadcast(scanIntent);
    }

}
