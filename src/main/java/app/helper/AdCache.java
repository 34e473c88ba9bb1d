/*
 * Persists a list of Ad objects as one text file in the app's cache directory and reads it back.
 * Each ad is serialized and Base64-encoded, and the entries are joined with commas. readAds splits
 * on the comma and decodes each part again. hasCache tells callers whether the file exists as a
 * regular file before they try to load, and returns false if that check throws.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brilevio.easyparking.bean.Ad;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 处理广告缓存
 */
public class AdCache {

    private final static String SEPARATOR = ",";
    private final static String TAG = AdCache.class.getSimpleName();

    public static List<Ad> loadAds(Context context, String fileName)
            throws IOException {
        return readAds(new File(context.getCacheDir(), fileName));
    }

    private static List<Ad> readAds(File file) throws IOException {
        List<Ad> ads = new ArrayList<Ad>();
        String content = FileUtil.readText(file);
        if (TextUtils.isEmpty(content))
            return ads;

        List<String> objStrs = new ArrayList<String>();
        // A comma never occurs in Base64 output, so splitting cannot cut an entry in two; split
        // also drops trailing empty strings, so "A,B," gives [A, B].
        Collections.addAll(objStrs, content.split(SEPARATOR));
        // Removes only the first empty string, such as the one a leading comma produces.
        objStrs.remove("");

        for (String objStr : objStrs) {
            // decodeObject returns null when a part can't be decoded or deserialized, so the list
            // can then hold a null entry.
            Ad ad = Base64.decodeObject(objStr);
            ads.add((Ad) ad);
        }

        return ads;
    }

    public static void saveAds(Context context, List<Ad> ads, String fileName)
            throws IOException {
        // append is false, so each save replaces the whole file rather than adding to it.
        writeAds(ads, new File(context.getCacheDir(), fileName), false);
    }

    private static void writeAds(List<Ad> ads, File file, boolean append)
            throws IOException {
        StringBuilder contents = new StringBuilder();
        for (Ad ad : ads) {
            contents.append(Base64.encodeObject(ad) + SEPARATOR);
        }
        FileUtil.writeFile(contents.toString(), file, append);
    }

    public static boolean hasCache(Context context, String fileName) {
        try {
            return FileUtil.isRegularFile(new File(context.getCacheDir(),
                    fileName));
        } catch (Exception e) {
            return false;
        }
    }
}
