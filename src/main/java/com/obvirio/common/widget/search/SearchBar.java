/*
 * Search input widget inflated from a layout resource. Styled attributes are read into fields
 * first, and initUI then applies them, so initAttrs must run before initUI. Clicks on the
 * right-hand text, focus changes and clicks on the input are forwarded to listener fields, which
 * can be replaced at any time. The search and empty-text listeners are instead attached straight
 * to the EditText when set. The searchType string is shared: setSearchType shows it in the tips
 * label, and both the right-text click and the search action pass it along with the typed text.
 */
package com.obvirio.common.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.util.KeyboardUtils;

public class SearchBar extends FrameLayout {

    /**
     * Starts as an empty string, so callbacks get "" rather than null unless setSearchType(null)
     * is called.
     */
    private String searchType = "";
    private Drawable mSearchIcon;
    private String mHintText;
    private int mHintTextColor;
    private String mRightOutText;
    private int mCancelColor;
    /**
     * Checked again at click time, so it controls both visibility and whether right-text clicks
     * are forwarded.
     */
    private boolean mIsShowCancel = true;
    private OnFoucusChangeListener mOnFoucusChangeListener;
    private OnRightTipsClickListener mOnRightTipsClickListener;
    private OnInputAreaClickListener mOnInputAreaClickListener;
    private EditText mInputEdit;
    private TextView mTvRightOutTips;
    private TextView mTvTips;
    private ImageView mIvSearchIcon;
    private OnSearchListener onSearchListener;
    private OnInputNullListener onInputNullListener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initUI();
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
        // Defaults are set before reading the array so each getColor call below can fall back to
        // them.
        mCancelColor = context.getResources().getColor(R.color.colorPrimary);
        mHintTextColor = Color.GRAY;
        if (ta != null) {
            mSearchIcon = ta.getDrawable(R.styleable.SearchBar_searchIcon);
            mIsShowCancel = ta.getBoolean(R.styleable.SearchBar_isShowCancelButton, true);
            mCancelColor = ta.getColor(R.styleable.SearchBar_rightOutTextColor, mCancelColor);
            mHintText = ta.getString(R.styleable.SearchBar_hintText);
            mHintTextColor = ta.getColor(R.styleable.SearchBar_hintTextColor, mHintTextColor);
            mRightOutText = ta.getString(R.styleable.SearchBar_rightOutText);
        }
    }

    private void initUI() {
        // Inflating with this as the root attaches the children, so the findViewById calls below
        // must come after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.searchbar_container, this);

        mInputEdit = (EditText) findViewById(R.id.edit_search_input);
        mTvRightOutTips = (TextView) findViewById(R.id.txt_search_cancel);
        mTvTips = (TextView) findViewById(R.id.txt_search_type);
        mIvSearchIcon = (ImageView) findViewById(R.id.iv_search_bar_icon);

        if (null != mSearchIcon) {
            mIvSearchIcon.setImageDrawable(mSearchIcon);
        }
        // False hides the right text. True keeps it visible and applies mCancelColor, which is
        // colorPrimary unless the attribute overrides it.
        if (!mIsShowCancel) {
            mTvRightOutTips.setVisibility(GONE);
        }
        if (mIsShowCancel) {
            mTvRightOutTips.setTextColor(mCancelColor);
        }
        // mHintText is null when the attribute is absent, which keeps the layout's own hint.
        if (null != mHintText) {
            mInputEdit.setHint(mHintText);
        }

        if (!TextUtils.isEmpty(mRightOutText)) {
            mTvRightOutTips.setText(mRightOutText);
        }
        // Always applied; it is Color.GRAY unless hintTextColor is set.
        mInputEdit.setHintTextColor(mHintTextColor);

        mTvRightOutTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsShowCancel) {
                    if (null != mOnRightTipsClickListener) {
                        // Passes the raw text, including whitespace, unlike getKeyWord, which
                        // trims it.
                        String searchText = mInputEdit.getText().toString();
                        mOnRightTipsClickListener.onClicked(searchText, searchType);
                    }
                }
            }
        });
        mInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != mOnFoucusChangeListener) {
                    mOnFoucusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        mInputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnInputAreaClickListener) {
                    mOnInputAreaClickListener.onClicked(v);
                }
            }
        });
    }

    /**
     * Only makes this container focusable, including in touch mode; it does not call requestFocus
     * itself.
     */
    public void clearInputFocus() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public void closeInputKeyboard() {
        KeyboardUtils.hideKeyboard(mInputEdit);
    }

    /**
     * 获取关键字
     */
    public String getKeyWord() {
        // Trimmed, so "  abc " gives "abc"; it returns "" when the EditText is missing.
        return mInputEdit != null ? mInputEdit.getText().toString().trim() : "";
    }

    /**
     * 输入框是否获得焦点
     */
    public boolean isInputFocused() {
        return mInputEdit != null ? mInputEdit.isFocused() : false;
    }

    public void setInputHint(CharSequence hint) {
        mInputEdit.setHint(hint);
    }

    /**
     * 设置输入框焦点监听
     */
    public void setOnFoucusChangeListener(OnFoucusChangeListener onFoucusChangeListener) {
        this.mOnFoucusChangeListener = onFoucusChangeListener;
    }

    public void setOnInputAreaClickListener(OnInputAreaClickListener clickListener) {
        this.mOnInputAreaClickListener = clickListener;
    }

    /**
     * 监听文字是否为空
     */
    public void setOnInputNullListener(final OnInputNullListener onInputNullListener) {
        // Each call adds another watcher, and watchers added by earlier calls remain attached.
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                // Fires after any edit that leaves the text empty, for example deleting the last
                // character or setText("").
                if (TextUtils.isEmpty(keyWord) && onInputNullListener != null) {
                    onInputNullListener.onInputNull();
                }
            }
        });
    }

    /**
     * 设置“取消”按钮点击事件
     */
    public void setOnRightTipsClickListener(OnRightTipsClickListener onRightTipsClickListener) {
        this.mOnRightTipsClickListener = onRightTipsClickListener;
    }

    /**
     * 搜索监听
     *
     * @param onSearchListener 监听回调
     */
    public void setOnSearchListener(final OnSearchListener onSearchListener) {
        // setOnEditorActionListener replaces any listener set by an earlier call.
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard for every editor action, not only for search.
                KeyboardUtils.hideKeyboard(mInputEdit);
                // Only the IME search action reports a search; other actions just close the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String editContent = mInputEdit.getText().toString();
                    if (onSearchListener != null) {
                        onSearchListener.onSearch(editContent, searchType);
                    }
                }
                // Returning true consumes every action, so the default IME handling never runs.
                return true;
            }

        });
    }

    public void setSearchIcon(int resId) {
        mIvSearchIcon.setImageResource(resId);
    }

    public void setSearchIcon(Drawable drawable) {
        mIvSearchIcon.setImageDrawable(drawable);
    }

    public void setSearchType(String type) {
        // Kept for the callbacks and also shown in the tips label.
        searchType = type;
        mTvTips.setText(searchType);
    }

    public void setShowCancel(boolean showCancel) {
        // Nothing happens when the requested state equals the current one.
        if (mIsShowCancel != showCancel) {
            mIsShowCancel = showCancel;
            if (showCancel && mTvRightOutTips.getVisibility() != VISIBLE) {
                mTvRightOutTips.setVisibility(VISIBLE);
            } else {
                mTvRightOutTips.setVisibility(GONE);
            }
        }
    }

    public void setText(CharSequence text) {
        // Guarded so that calling it before initUI has found the EditText does nothing.
        if (mInputEdit != null)
            mInputEdit.setText(text);
    }

    public void setTvRightOutTips(String text) {
        mTvRightOutTips.setText(text);
    }

    /**
     * Receives focus changes of the inner EditText, not of this container.
     */
    public interface OnFoucusChangeListener {
        public void onFocusChange(View view, boolean hasFocus);
    }

    /**
     * Receives the untrimmed input text and the current searchType.
     */
    public interface OnRightTipsClickListener {
        public void onClicked(String searchText, String searchType);
    }

    public interface OnInputAreaClickListener {
        public void onClicked(View view);
    }

    /**
     * 输入框为空监听
     */
    public interface OnInputNullListener {
       /**
        * Called after each edit that leaves the input empty.
        */
       void onInputNull();
    }

    /**
     * 搜索监听
     */
    public interface OnSearchListener {
        /**
         * Called only for the IME search action, with the untrimmed text and the current
         * searchType.
         */
        void onSearch(String keyword, String type);

    }
}
