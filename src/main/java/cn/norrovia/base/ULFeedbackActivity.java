package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.LocalizedText;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;

/**
 * 反馈界面
 */
public class ULFeedbackActivity extends Activity {

    /**
     * getStringExtra returns null when the extra is absent, so after loadIntentExtras this field
     * and title may be null rather than empty.
     */
    private String type = "";

    private String title = "";
    private String inputTitle = "";
    private String inputContent = "";

    private TextView titleView;
    private ImageView quitButton;

    private EditText titleEdit;
    private EditText contentEdit;

    /**
     * 从 intent 中读取需要的参数值
     */
    private void loadIntentExtras() {
        // 标题
        title = getIntent().getStringExtra("title");
        // 反馈类型
        type = getIntent().getStringExtra("type");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        quitButton = findViewById(ResourceUtil.getId(this, "ul_feedback_btn_quit"));
        titleView = findViewById(ResourceUtil.getId(this, "ul_feedback_title"));
        titleView.setText(title);
        titleEdit = findViewById(ResourceUtil.getId(this, "ul_feedback_edit_title"));
        contentEdit = findViewById(ResourceUtil.getId(this, "ul_feedback_edit_content"));

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // commit validates this copy rather than the view, so it stays empty until the
                // first edit.
                inputTitle = s.toString();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                inputContent = s.toString();
            }
        });
    }

    public void close(View v) {
        finish();
    }

    /**
     * 提交内容
     */
    public void commit(View v) {
        // The combined check runs first so an entirely blank form gets one message instead of only
        // the title prompt. Whitespace-only input counts as non-empty.
        if (TextUtils.isEmpty(inputTitle) && TextUtils.isEmpty(inputContent)) {
            ULTool.showToast(this, LocalizedText.get(this, "ul_please_input_title_and_content", "请输入标题和内容"));
            return;
        }

        if (TextUtils.isEmpty(inputTitle)) {
            ULTool.showToast(this, LocalizedText.get(this, "ul_please_input_title", "请输入标题"));
            return;
        }

        if (TextUtils.isEmpty(inputContent)) {
            ULTool.showToast(this, LocalizedText.get(this, "ul_please_input_content", "请输入内容"));
            return;
        }

        // Only this path sets result 1000 with commit=true. Leaving through the quit button keeps
        // the default RESULT_CANCELED.
        ULAccountTask.submitFeedback(type, inputTitle, inputContent);

        ULTool.showToast(this, LocalizedText.get(this, "ul_commit_successfully", "提交成功"));
        // 提交成功，返回 result code: 1000，并返回数据： commit:true
        Intent intent = new Intent();
        intent.putExtra("commit", true);
        setResult(1000, intent);

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and extras must load first
        // because initViews shows the title.
        setContentView(ResourceUtil.getLayoutId(this, "ul_activity_feedback"));

        loadIntentExtras();
        initViews();
    }
}
