/*
 * Small file helpers used for text persistence. readText and readStream read a whole file or
 * stream into a String, and writeFile and writeStream write one, both through the platform default
 * charset. Both stream helpers close the stream they are given. The class also starts an
 * HtmlLoader task for an asset and deletes a file tree depth first.
 */
package app.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtil {

    private final static String TAG = FileUtil.class.getSimpleName();

    public static String readText(File file) throws IOException {
        if (file.exists() && file.isFile())
            return readStream(new FileInputStream(file));

        // A missing path or a directory reads as the empty string rather than raising an error.
        return "";
    }

    public static String readStream(InputStream in) throws IOException {
        StringBuilder str = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        // Reads in chunks of 1024 chars until read returns -1 at the end of the stream.
        char[] buf = new char[1024];
        while (true) {
            int count = br.read(buf);
            if (count == -1)
                break;
            str.append(buf, 0, count);
        }
        br.close();
        in.close();

        return str.toString();
    }

    /**
     * Runs an HtmlLoader with assetName as its argument; results reach the callback.
     */
    public static void executeTask(Context context, String assetName,
            HtmlLoader.HtmlCallback callback) {
        HtmlLoader task = new HtmlLoader(context, callback);
        task.execute(assetName);
    }

    public static void writeFile(String str, File file, boolean append)
            throws IOException {
        // 文件存在或者创建新文件成功
        if (exists(file) || file.createNewFile()) {
            writeStream(str, new FileOutputStream(file, append));
        }
    }

    public static void writeStream(String str, OutputStream out)
            throws IOException {
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
        char[] buf = str.toCharArray();
        bw.write(buf, 0, buf.length);
        // Closing the writer flushes the buffered text to the stream; without the close the text
        // could stay in the buffer.
        bw.close();
        out.close();
    }

    public static boolean isRegularFile(File file) {
        return file.exists() && file.isFile();
    }

    public static boolean exists(File file) {
        return file.exists();
    }

    /**
     * Children are deleted before their directory, because a directory that still has entries
     * cannot be deleted. When listFiles returns null, deleting the directory is still attempted.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (null == children || children.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < children.length; i++) {
                    deleteRecursively(children[i]);
                }
                file.delete();
            }
        }
    }

}
