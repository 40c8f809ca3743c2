package com.wz.idphoto.idphotoproCN_2.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {

    /**
     * 把图片变成base64. type 1: uri is a file path (camera); type 0: a Uri opened through the
     * ContentResolver. Returns null when the image can't be read.
     */
    public static String imageToBase64(Context context, String uri, int type) {
        try (InputStream in = type == 1 ? new FileInputStream(uri)
                : context.getContentResolver().openInputStream(Uri.parse(uri))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将base64的数据解码，写入filePath, making its folder when missing.
     */
    public static void base64ToFile(String base64, String filePath) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
