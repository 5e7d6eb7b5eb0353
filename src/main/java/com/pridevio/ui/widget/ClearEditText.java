/*
 * An EditText that shows a clear icon on the right while it has focus and holds text. Tapping that
 * icon empties the field. The widget registers itself as its own touch, focus and text listener in
 * init(). It overrides the public listener setters to store outside listeners, then forwards
 * events to them after handling its own. The icon's visible flag is state shared by the three
 * callbacks: the focus and text callbacks set it, and onTouch reads it. A separate callback
 * reports every change that leaves the text empty.
 */
package com.pridevio.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pridevio.log.LogUtil;
import com.pridevio.ui.R;

/**
 * 带清除图标的输入框，
 */
public class ClearEditText extends AppCompatEditText
        implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    /**
     * These hold listeners set by callers. The view's real listeners stay this object, so these
     * receive events only when the widget forwards them.
     */
    private View.OnFocusChangeListener onFocusChangeListener;
    private View.OnTouchListener onTouchListener;
    private Drawable mClearDrawable; //删除图标
    private TextEmptyListener textEmptyListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stores the listener instead of registering it. Registering it would replace the widget's own
     * focus handling set in init().
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    private void init() {
        //获取EditText的DrawableRight
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
        // setCompoundDrawables draws a drawable at whatever bounds it already has, so the bounds
        // are set here once to the icon's intrinsic size.
        mClearDrawable = DrawableCompat.wrap(rightDrawable);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置触摸和焦点改变的监听
        super.setOnTouchListener(this);
        // super is called because the overridden setters would only store this object as an
        // outside listener.
        super.setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon shows only if there is text. Losing focus always hides it.
            setClearIconVisible(getText() != null && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    private void setClearIconVisible(boolean visible) {
        // The drawable's visible flag is what onTouch checks. Removing the drawable alone would
        // leave that flag unchanged.
        mClearDrawable.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? mClearDrawable : null, compoundDrawables[3]);
    }

    /**
     * 当手指抬起的位置在clean的图标的区域，清空EditText内容
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // The hit area is the strip left of the right padding, as wide as the icon. For example,
        // with width 600, paddingRight 20 and icon width 48, any x above 532 counts.
        if (mClearDrawable.isVisible() && x > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            // Every event in the icon area is consumed, but the text is cleared only when the
            // finger lifts. setText(null) then triggers the text callbacks below.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText(null);
            }
            return true;
        }
        // Touches outside the icon go to the outside listener, if there is one. Otherwise the
        // event is not consumed, and normal EditText touch handling continues.
        if (onTouchListener != null) {
            return onTouchListener.onTouch(v, event);
        }
        return false;
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unfocused fields keep the icon hidden, so changes made through code while unfocused do
        // not show it.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.i("ClearEditText","afterTextChanged--------->s="+s);
        boolean isEmpty = TextUtils.isEmpty(s);
        // Fires on every change that leaves the field empty, including deletions by the user and
        // the clear icon. It does not fire only on the transition to empty.
        if (null != textEmptyListener && isEmpty) {
            textEmptyListener.onTextEmpty();
        }
    }

    public void setTextEmptyListener(TextEmptyListener textEmptyListener) {
        this.textEmptyListener = textEmptyListener;
    }

    public interface TextEmptyListener {
        void onTextEmpty();
    }
}
