// Stand-in for QMBForm's Value: a row's value, telling the row's view when it is replaced.
package com.quemb.qmbform.descriptor;

public class Value<T> {
    private T mValue;
    private Runnable mOnChangeListener;

    public Value(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
        if (mOnChangeListener != null) {
            mOnChangeListener.run();
        }
    }

    public void setOnChangeListener(Runnable listener) {
        mOnChangeListener = listener;
    }
}
