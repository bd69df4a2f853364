/*
 * Base RecyclerView adapter that keeps its own list of NoteModel and leaves view creation and
 * binding to a subclass. onCreateViewHolder and onBindViewHolder are final and only delegate to
 * getBaseViewHolder and setData, so viewType is ignored and every row uses the same view class.
 * The row count is the size of the adapter's list.
 */
package ej.easyfone.easynote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ej.easyfone.easynote.model.NoteModel;

import java.util.ArrayList;
import java.util.List;

abstract class BaseListAdapter<T extends View> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder<T>> {

    /**
     * Filled by addAll in the constructor, so later adds or removals on the caller's list do not
     * change the rows shown here.
     */
    List<NoteModel> mModelList = new ArrayList<>();
    Context mContext;

    BaseListAdapter(Context context, List<NoteModel> mList) {
        this.mContext = context;
        this.mModelList.addAll(mList);
    }

    @Override
    public final BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<T> holder = getBaseViewHolder();
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder<T> holder, final int position) {
        setData(holder, position);
    }

    @Override
    public int getItemCount() {
        return mModelList != null ? mModelList.size() : 0;
    }

    protected abstract BaseViewHolder<T> getBaseViewHolder();

    protected abstract void setData(BaseViewHolder<T> holder, int position);

    /**
     * Keeps the item view typed as T, so subclasses get it back from getItemLayout without a cast.
     */
    static class BaseViewHolder<T extends View> extends RecyclerView.ViewHolder {
        private T mView;

        BaseViewHolder(T itemView) {
            super(itemView);
            mView = itemView;
        }

        T getItemLayout() {
            return mView;
        }
    }

    /**
     * Returns the live list, so edits made through it skip the adapter's notify calls.
     */
    public List<NoteModel> getmModelList(){
        return mModelList;
    }
}
