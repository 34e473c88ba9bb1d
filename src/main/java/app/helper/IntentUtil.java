/*
 * Starts another activity by explicit class through a new Intent, in three forms: a plain start
 * from any Context, a start that expects a result under a request code, and a start followed by
 * finish so the calling activity closes.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtil {
    public static void startActivityAndFinish(Activity activity, Class<? extends Activity> cls) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Context context, Class<? extends Activity> cls) {
        Intent i = new Intent();
        i.setClass(context, cls);
        context.startActivity(i);
    }
}
