/*
 * Enables push messaging through PushAgent for the given Activity or Context, then returns the
 * registration ID that UmengRegistrar reports for that context.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class PushUtil {
    public static String enablePushAndGetRegistrationId(Activity activity) {
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        mPushAgent.enable();

        return UmengRegistrar.getRegistrationId(activity);
    }

    public static String enablePushAndGetRegistrationId(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.enable();

        return UmengRegistrar.getRegistrationId(context);
    }
}
