/*
 * Reads an HTML asset file off the main thread and hands the parsed Spanned text to a callback.
 * execute is given the asset path as its first argument, and doInBackground loads it and parses it
 * with Html.fromHtml. onPostExecute then passes the result to deliverResult on the UI thread.
 */
package app.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class HtmlLoader extends AsyncTask {

    private static final String TAG = HtmlLoader.class.getSimpleName();

    /**
     * Held weakly so that a pending task does not keep its Context alive. deliverResult skips the
     * callback once the reference has been cleared.
     */
    private WeakReference<Context> contextRef;
    private HtmlCallback callback;

    public HtmlLoader(Context context, HtmlCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * Any IOException while opening or reading the asset yields null, which deliverResult then
     * drops.
     */
    protected Spanned loadHtml(String... params) {
        Spanned html = null;
        try {
            AssetManager assets = contextRef.get().getAssets();
            InputStream in = assets.open(params[0]);
            html = Html.fromHtml(FileUtil.readStream(in));
        } catch (IOException e) {
            Log.e(TAG, "文件读取失败");
            e.printStackTrace();
        }
        return html;
    }

    protected void deliverResult(Spanned result) {
        if (contextRef.get() != null && result != null) {
            callback.onHtmlLoaded(result);
        }
        this.cancel(true);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadHtml((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Spanned)result);
    }

    public interface HtmlCallback {
        void onHtmlLoaded(Spanned result);
    }
}
