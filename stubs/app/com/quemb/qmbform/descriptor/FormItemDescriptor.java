// Stand-in for QMBForm's FormItemDescriptor: tag, title and click listener of a form item.
package com.quemb.qmbform.descriptor;

import com.quemb.qmbform.OnFormRowClickListener;

public abstract class FormItemDescriptor {
    protected String mTag;
    protected String mTitle;
    private OnFormRowClickListener mOnFormRowClickListener;
    private Runnable mOnChangeListener;

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        changed();
    }

    public OnFormRowClickListener getOnFormRowClickListener() {
        return mOnFormRowClickListener;
    }

    public void setOnFormRowClickListener(OnFormRowClickListener listener) {
        mOnFormRowClickListener = listener;
    }

    /** Set by the item's view, which refreshes itself when the item changes. */
    public void setOnChangeListener(Runnable listener) {
        mOnChangeListener = listener;
    }

    protected void changed() {
        if (mOnChangeListener != null) {
            mOnChangeListener.run();
        }
    }
}
