// Stand-in for QMBForm's RowDescriptor: one form row with its type, value and options.
package com.quemb.qmbform.descriptor;

public class RowDescriptor<T> extends FormItemDescriptor {
    private String mRowType;
    private Value<T> mValue;
    private DataSource mDataSource;
    private boolean mDisabled;
    private int mMaxLength;
    private int mHint;
    private Runnable mOnChangeListener;

    public static <T> RowDescriptor<T> newInstance(String tag, String rowType, String title) {
        return newInstance(tag, rowType, title, null);
    }

    public static <T> RowDescriptor<T> newInstance(String tag, String rowType, String title, Value<T> value) {
        RowDescriptor<T> row = new RowDescriptor<>();
        row.mTag = tag;
        row.mRowType = rowType;
        row.mTitle = title;
        row.mValue = value;
        return row;
    }

    public String getRowType() {
        return mRowType;
    }

    public Value<T> getValue() {
        return mValue;
    }

    public void setValue(Value<T> value) {
        mValue = value;
        if (value != null) {
            value.setOnChangeListener(mOnChangeListener);
        }
        changed();
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        changed();
    }

    /** Most characters a text row takes; 0 means no limit. */
    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /** String resource shown in an empty text row; 0 means none. */
    public int getHint() {
        return mHint;
    }

    public void setHint(int resId) {
        mHint = resId;
    }

    @Override
    public void setOnChangeListener(Runnable listener) {
        super.setOnChangeListener(listener);
        mOnChangeListener = listener;
        if (mValue != null) {
            mValue.setOnChangeListener(listener);
        }
    }
}
