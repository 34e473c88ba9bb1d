/*
 * Shows the personal-center tab: the user's name or a login prompt, a set of menu entries and a
 * settings entry, all handled by one click handler in this fragment. While the session says the
 * user is logged out, any click opens the login screen for a result. Otherwise settings opens for
 * a result, the name or avatar opens a rename dialog, and a menu entry launches its activity if
 * the network check passes. A new name goes through the injected validator and is posted to the
 * server, and on success it is written to both the view and the shared UserSession.
 */
package personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.brilevio.easyparking.tab.personalcenter.mybalance.MyBalanceActivity;
import com.brilevio.easyparking.tab.personalcenter.mybill.MyBillActivity;
import com.brilevio.easyparking.tab.personalcenter.mycars.MyCarsActivity;
import com.brilevio.easyparking.tab.personalcenter.myparkingtickets.MyParkingTicketsActivity;
import com.brilevio.easyparking.tab.personalcenter.myreservation.MyReservationActivity;
import com.brilevio.easyparking.tab.personalcenter.setting.SettingActivity;
import com.brilevio.easyparking.tab.personalcenter.usedpark.UsedParkActivity;
import com.valtelix.ifox.easyparking.R;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;
import app.map.DialogHelper;
import app.map.LoadingDialog;
import app.map.ToastHelper;
import session.UserSession;
import app.validate.ValidationChain;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * 个人中心，用户相关数据返回给服务器
 *
 */
public class PersonalCenterFragment extends RoboFragment implements View.OnClickListener {
    // 个人头像
    @InjectView(R.id.user_name)
    private TextView userNameView;
    @InjectView(R.id.user_img)
    private ImageView userImage;
    // 菜单
    @InjectView(R.id.used_park)
    private TextView usedParkView;
    @InjectView(R.id.my_bill)
    private TextView myBillView;
    @InjectView(R.id.my_cars)
    private TextView myCarsView;
    @InjectView(R.id.my_balance)
    private TextView myBalanceView;
    @InjectView(R.id.my_parking_ticket)
    private TextView myTicketsView;
    @InjectView(R.id.my_reservation)
    private TextView myReservationView;
    @InjectView(R.id.setting)
    private TextView settingView;

    @Inject
    private UserSession userSession;
    @Inject
    private LoadingDialog loadingDialog;
    @Inject
    private DialogHelper dialogHelper;
    @Inject
    private ValidationChain nameValidator;
    @Inject
    private ToastHelper messageHelper;

    /**
     * Parallel to menuActivities: the view id at index i opens the activity at the same index, so
     * both arrays must keep the same length and order. For example, a click on R.id.my_cars
     * matches idx 2 and opens MyCarsActivity.
     */
    private final static int[] menuIds = {
            R.id.used_park, R.id.my_bill, R.id.my_cars,
            R.id.my_balance, R.id.my_parking_ticket, R.id.my_reservation
    };
    /**
     * Indexed by the same positions as menuIds, so adding a menu entry means adding to both arrays
     * at the same place.
     */
    private final static Class<?>[] menuActivities = {
            UsedParkActivity.class, MyBillActivity.class, MyCarsActivity.class,
            MyBalanceActivity.class, MyParkingTicketsActivity.class, MyReservationActivity.class
    };

    /**
     * Passed to startActivityForResult and matched again in onActivityResult to tell login results
     * apart from settings results.
     */
    public final int loginRequestCode = 3;
    public final int settingRequestCode = 4;

    // 打开指定activity
    private void openMenuActivity(int idx) {
        // idx comes only from onClick's scan of menuIds, so it is always within this array.
        Class<?> cls = menuActivities[idx];
        Intent intent = new Intent(getActivity(), cls);
        // Started without a request code, so these screens report nothing back to
        // onActivityResult.
        getActivity().startActivity(intent);
    }

    private void changeUserName(String userName) {
        // The new name is sent with the phone number stored in the session. NameUpdateCallback
        // updates the view and the session only when the server reports success.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("phone", userSession.getPhone());
        String url = ResourceUrls.getUrl(R.string.url_change_user_name);
        HttpRequests.postWithCallback(getActivity(), url, params, new NameUpdateCallback());
    }

    private boolean isLoginResult(int reqCode, int resultCode) {
        // Login returning RESULT_OK. isLogoutResult checks the same request code with
        // RESULT_CANCELED instead.
        return resultCode == Activity.RESULT_OK && reqCode == loginRequestCode;
    }

    private boolean isSettingClicked(View view) {
        return view.getId() == R.id.setting;
    }

    private void refreshUserName() {
        // Called from onResume, so the label follows the session each time the tab is shown. When
        // logged out it shows the click_to_login string instead of a name.
        String userName = userSession.isLoggedIn() ? userSession.getUserName() : ResourceUrls.getString(R.string.click_to_login);
        userNameView.setText(userName);
    }

    private boolean isSettingResult(int reqCode, int resultCode) {
        return resultCode == Activity.RESULT_OK && reqCode == settingRequestCode;
    }

    private boolean isUserNameClicked(View view) {
        return view.getId() == R.id.user_name;
    }

    private void bindClickListeners() {
        // The fragment itself handles all nine views, and onClick tells them apart by id. This
        // needs the injected views, which is why onViewCreated calls it.
        userNameView.setOnClickListener(this);
        userImage.setOnClickListener(this);
        usedParkView.setOnClickListener(this);
        myBillView.setOnClickListener(this);
        myCarsView.setOnClickListener(this);
        myBalanceView.setOnClickListener(this);
        myTicketsView.setOnClickListener(this);
        myReservationView.setOnClickListener(this);
        settingView.setOnClickListener(this);
    }

    private boolean isLogoutResult(int reqCode, int resultCode) {
        // A login screen that comes back with RESULT_CANCELED is treated as a logout, and
        // onActivityResult then clears the session.
        return resultCode == Activity.RESULT_CANCELED && reqCode == loginRequestCode;
    }

    private boolean isUserImageClicked(View view) {
        return view.getId() == R.id.user_img;
    }

    private void openLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // Uses loginRequestCode so that onActivityResult can recognise the outcome.
        getActivity().startActivityForResult(loginIntent, loginRequestCode);
    }

    private void showChangeNameDialog() {
        // A throwaway LinearLayout is given as the parent with attachToRoot false, so the layout
        // params of the inflated view resolve without attaching it anywhere.
        View nameView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_user_name, new LinearLayout(getActivity()), false);
        EditText nameInput = (EditText) nameView.findViewById(R.id.new_user_name);
        dialogHelper.buildViewDialog(nameView, "修改", "取消");
        dialogHelper.setCancelable(true);
        // The listener keeps the EditText so it can read the typed name when the positive button
        // is pressed.
        dialogHelper.setClickListener(new ChangeNameListener(nameInput));
        dialogHelper.show();
    }

    // 打开设置页面
    private void openSetting() {
        Intent loginIntent = new Intent(getActivity(), SettingActivity.class);
        // settingRequestCode routes the result to the settings branch of onActivityResult.
        getActivity().startActivityForResult(loginIntent, settingRequestCode);
    }

    public void dismissLoading() {
        // Dismisses the dialog only when it is showing, so a call while nothing is shown does
        // nothing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        if (isLoginResult(reqCode, resultCode)) {
            // After a successful login or a settings change, the name is read again from the
            // session, because those screens may have changed it.
            userNameView.setText(userSession.getUserName());
        } else if (isSettingResult(reqCode, resultCode)) {
            userNameView.setText(userSession.getUserName());
        } else if (isLogoutResult(reqCode, resultCode)) {
            // Phone and name are reset to empty and the session is marked logged out, so the next
            // click opens login and refreshUserName shows the login prompt.
            userSession.setPhone("");
            userSession.setUserName("");
            userSession.setLoggedIn(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The login check comes first, so while logged out even the settings and menu entries open
        // the login screen.
        if (!userSession.isLoggedIn()) {
            openLogin();
        } else if (isSettingClicked(view)) {
            openSetting();
        } else if (isUserNameClicked(view)) {
            showChangeNameDialog();
        } else if (isUserImageClicked(view)) {
            showChangeNameDialog();
        } else {
            // Scans menuIds for the clicked id. Because of the short-circuit &&, the network check
            // runs only for the matching entry, and if that check fails nothing opens.
            for (int idx = 0; idx < menuIds.length; idx++) {
                if (view.getId() == menuIds[idx] && NetworkUtils.checkNetwork(getActivity())) {
                    openMenuActivity(idx);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_personal_center, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the shown name in step with the session after returning from other screens.
        refreshUserName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

    // 修改用户名的回调
    private class NameUpdateCallback extends HttpRequests.ResponseCallback {
        @Override
        public Object parseResponse(String resp) throws Exception {
            // Whatever parseBody returns becomes result.getData() in onSuccess, which casts it to
            // CharSequence and String.
            return parseBody(resp);
        }

        public String parseBody(String resp) {
            return JsonParser.getUserName(resp);
        }

        @Override
        public void onSuccess(Result result) {
            // The same server-returned name is shown and stored, so the view and the session
            // agree.
            userNameView.setText((CharSequence) result.getData());
            userSession.setUserName((String) result.getData());
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            // Code 400.13 shows a fixed duplicate-name message, codes 600 and 601 show the
            // server's own message, and any other code shows a generic failure message.
            if (TextUtils.equals(errorCode, "400.13")) {
                messageHelper.showToast("用户名已经存在");
            } else if (TextUtils.equals(errorCode, "600")
                    || TextUtils.equals(errorCode, "601")) {
                messageHelper.showToast(errorMessage);
            } else {
                messageHelper.showToast("操作失败");
            }
        }
    }

    // 修改用户名对话框的按钮监听
    private class ChangeNameListener implements DialogInterface.OnClickListener {

        private EditText nameInput;

        public ChangeNameListener(EditText nameInput) {
            // The field from the dialog's inflated layout; it is read only when the positive
            // button is pressed.
            this.nameInput = nameInput;
        }

        @Override
        public void onClick(DialogInterface dialog, int button) {
            // Only the positive button acts; the cancel button sends nothing.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // The input is trimmed first, so leading and trailing spaces neither count toward
                // the length nor make the name differ from the shown one.
                String userName = nameInput.getText().toString().trim();
                try {
                    // The checks run in order and the first one that fails throws
                    // InvalidParameterException, whose message is shown as a toast. changeUserName
                    // is reached only when all four pass, with a length bound from 4 to 10 and a
                    // comparison against the name currently shown.
                    nameValidator.setName(userName);
                    nameValidator.validateName("用户名含有特殊符号，请修改后再试");
                    nameValidator.validateLength(4, 10, "用户名长度有误，请修改后再试");
                    nameValidator.validateNotSameAsName(userNameView.getText().toString().trim(), "用户名重复");
                    changeUserName(userName);
                } catch (InvalidParameterException e) {
                    messageHelper.showToast(e.getMessage());
                }
            }
        }
    }
}
