/*
 * Lets the user edit one profile field, chosen by the GeneralInfoType passed through launch.
 * onCreate reads the type and derives its display label. That label feeds the toolbar title, the
 * spaced caption beside the input and the input hint. submit sends the trimmed value with the user
 * token to ChangeGeneralInfoPresenter. onChangeSuccess stores the value locally for some types,
 * sets RESULT_OK and closes the screen after a short delay.
 */
package com.obvirio.usermodule.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.request.ChangeGeneralInfoPresenter;

public class ChangeGeneralInfoActivity extends ReloginActivity {

    /**
     * Each constant carries the label shown to the user. The constant itself travels through the
     * intent as a Serializable under "_change_info_type", so launch and onCreate must agree on
     * that key.
     */
    public enum GeneralInfoType {
        NICK_NAME("昵称"),
        TEL("电话"),
        EMAIL("邮箱"),
        GENDER("性别"),
        BIRTHDAY("出生日期"),
        TWITTER("个性签名");

        private String value;

        private GeneralInfoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private TextView infoTypeView;
    private EditText newInfoEdit;

    private GeneralInfoType infoType;

    private String infoLabel;
    /**
     * Kept in a field because onChangeSuccess saves the same value that submit last sent.
     */
    private String newValue;

    // Spreads two- and three-character labels out with spaces so they line up
    private void showSpacedText(String origin) {
        int length = origin.length();
        // A two-character label such as NICK_NAME's becomes first character, eight spaces, second
        // character. Three-character labels get four spaces between each character. The
        // four-character labels of BIRTHDAY and TWITTER fall to default and show unchanged.
        switch (length) {
            case 2: {
                String part1 = origin.substring(0, 1);
                String part2 = origin.substring(1, length);
                infoTypeView.setText(String.format("%s        %s", part1, part2));
            }
            break;
            case 3: {
                String part1 = origin.substring(0, 1);
                String part2 = origin.substring(1, 2);
                String part3 = origin.substring(2, length);
                infoTypeView.setText(String.format("%s    %s    %s", part1, part2, part3));
            }
            break;
            default:
                infoTypeView.setText(origin);
                break;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(getString(R.string.user_change_format, infoLabel));
    }

    private void submit() {
        newValue = newInfoEdit.getText().toString().trim();
        // TWITTER is the only type allowed to be empty. Any other type with a blank trimmed value
        // just shows a toast and sends nothing.
        if (infoType != GeneralInfoType.TWITTER && TextUtils.isEmpty(newValue)) {
            ToastUtils.showShortToast(infoLabel + "不能为空");
            return;
        }
        setLoadingText("修改中...");
        ((ChangeGeneralInfoPresenter) presenter).updateGeneralInfo(getUserToken(), newValue, infoType);
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public void onChangeSuccess() {
        ToastUtils.showShortToast("修改成功");
        // Only nickname, phone and signature are written to UserPrefs here. EMAIL, GENDER and
        // BIRTHDAY changes update nothing locally.
        switch (infoType) {
            case NICK_NAME:
                UserPrefs.setNickname(newValue);
                break;
            case TEL:
                UserPrefs.setTelephone(newValue);
                break;
            case TWITTER:
                UserPrefs.setFeature(newValue);
                break;
            default:

                break;
        }
        setResult(Activity.RESULT_OK);
        // setResult has already run, so the caller still receives RESULT_OK when finish runs 500
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    public ChangeGeneralInfoPresenter createPresenter() {
        return new ChangeGeneralInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_general_info);
        infoType = (GeneralInfoType) getIntent().getSerializableExtra("_change_info_type");
        // A missing extra leaves infoType null. The method then returns before the toolbar, inputs
        // and button are set up, so nothing on the screen can submit.
        if (infoType == null) {
            ToastUtils.showShortToast("数据出错，请返回重试");
            return;
        }
        // infoLabel must be set before initToolbar, which formats it into the title.
        infoLabel = infoType.getValue();
        initToolbar();
        infoTypeView = (TextView) findViewById(R.id.tv_change_general_info_type);
        newInfoEdit = (EditText) findViewById(R.id.et_change_general_info_new);
        Button confirmButton = (Button) findViewById(R.id.btn_change_general_info_confirm);
        showSpacedText(infoLabel);
        newInfoEdit.setHint("请输入新的" + infoLabel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public static final void launch(Activity context, GeneralInfoType infoType, int requestCode) {
        ARouter.getInstance().build("/user/changeGeneralInfoActivity")
                .withSerializable("_change_info_type", infoType)
                .navigation(context, requestCode);
    }
}
