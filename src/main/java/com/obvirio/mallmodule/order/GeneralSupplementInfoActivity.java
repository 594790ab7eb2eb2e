/*
 * Collects one line of free text for an order and returns it to the caller. start opens the screen
 * through an ARouter route with a type label and optional earlier content. The type is formatted
 * into the toolbar title, which also serves as the input hint and as the empty-input toast.
 * Confirm returns the trimmed text under _input_content with RESULT_OK and finishes. Without a
 * type no hint text is built, and confirm then does nothing.
 */
package com.obvirio.mallmodule.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.mallmodule.R;

import java.util.Locale;

public class GeneralSupplementInfoActivity extends BaseActivity {

    private EditText inputEdit;
    private String inputType;
    private String hintText;


    /**
     * Navigating with a request code delivers the entered text to the given activity's
     * onActivityResult.
     */
    public static final void start(String type, String preContent,Activity activity, int requestCode){
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mall/supplementgeneralinfo")
                .withString("_type",type)
                .withString("_pre_content",preContent)
                .navigation(activity,requestCode);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        if (!TextUtils.isEmpty(inputType)){
            // hintText is only assigned here, so it stays null when no type was passed.
            hintText = String.format(Locale.getDefault(),getString(R.string.mall_input_info_format),inputType);
            title.setText(hintText);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void submitInput() {
        // Trimming makes whitespace-only input count as empty; the hint is then shown as a toast
        // and the screen stays open.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ToastUtils.showShortToast(hintText);
            return;
        }
        setResult(Activity.RESULT_OK,new Intent().putExtra("_input_content",content));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_supplement);
        inputType = getIntent().getStringExtra("_type");
        String preContent = getIntent().getStringExtra("_pre_content");
        // A missing type only shows a toast; the screen stays open, but the guard on the confirm
        // button ignores every click.
        if (TextUtils.isEmpty(inputType)){
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        }
        initToolbar();
        inputEdit = (EditText) findViewById(R.id.et_mall_supplement_order_info);
        Button confirmBtn = (Button) findViewById(R.id.btn_mall_supplement_confirm);
        if (!TextUtils.isEmpty(hintText)){
            inputEdit.setHint(hintText);
        }
        // Earlier content is put back so the user edits it rather than starting over.
        if (!TextUtils.isEmpty(preContent)){
            inputEdit.setText(preContent);
        }
       confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(hintText)){
                    return;
                }
                submitInput();
            }
        });
    }
}
