package com.yn.ynlive.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tag views of a {@link TagFlowLayout}: one view per item of {@link #getTagDatas()}.
 * Change the list (getTagDatas() is a mutable list of the adapter's own) and call
 * {@link #notifyDataChanged()} to rebuild the layout's views.
 * Java on purpose: Kotlin callers use both {@code tagDatas} and {@code setTagDatas(list)}.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    /** Keeps a mutable copy of {@code datas} (null gives an empty list). */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The adapter's list; edits show after {@link #notifyDataChanged()}. */
    public List<T> getTagDatas() {
        return mTagDatas;
    }

    /** Replaces the items with a mutable copy of {@code datas} (call notifyDataChanged after). */
    public void setTagDatas(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    /** Rebuilds the owning layout's tag views from the current list. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /** The view for item {@code position}; it is added to {@code parent} by the layout. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
