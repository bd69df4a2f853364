/*
 * Shows notes in a RecyclerView and keeps up to two pinned notes ahead of the rest. resetListData
 * copies the source list, then updateListByOverHead pulls the pinned notes out, fetches them again
 * from the database service, puts them back at the front filtered by showType, and records how
 * many are shown in shownTopCount. setData then maps each row to a list index, reversing only the
 * unpinned part when isDateDown is false. Pinned ids are stored through NoteUtils. In delete mode,
 * ids in deleteIdList drive each row's checkbox. Only setDeleteMode and resetListData(orList,
 * true) set showSelectAnim, so checkbox animation runs only on the binds that follow them.
 */
package ej.easyfone.easynote.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.popup.MenuPopup.MenuClickCallback;
import ej.easyfone.easynote.task.DeleteRunnable;
import ej.easyfone.easynote.task.TaskManager;
import ej.easyfone.easynote.view.NoteItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:list adapter
 */

public class NoteListAdapter extends BaseListAdapter<NoteItem> {

    private NoteItem.ItemClickListener clickListener;//点击监听
    private NoteItem.LongClickXYListener listener;//长按监听
    private NoteItem.CheckStateListener checkStateListener;//开关监听,用于更新list选择状态

    /**
     * Newest pin is at index 0; setOverHeadList holds it to two entries by dropping index 1 before
     * it inserts a new id.
     */
    private List<Integer> overHeadIdList = new ArrayList<Integer>();//置顶 id 集合
    private String keyWord;

    /**
     * Ids checked in delete mode; addDeleteId skips an id that is already present.
     */
    private List<Integer> deleteIdList = new ArrayList<>();
    private boolean isDateDown = true;//排序方式

    private int showType = MenuClickCallback.ALL_FILES;
    /**
     * Set by updateListByOverHead and decremented by remove; both mirror formulas use it to leave
     * the pinned rows out of the reversal.
     */
    private int shownTopCount = 0;//置于前方的置顶笔记数

    private boolean isDeleteMode = false;//删除模式
    private boolean showSelectAnim = false;//是否做动画

    public NoteListAdapter(Context context, List<NoteModel> mList) {
        super(context, mList);
        overHeadIdList.addAll(NoteUtils.readOverHeadList(context));//从sp获取置顶id列表
        showSelectAnim = false;
    }

    public void setItemLongClickXYListener(NoteItem.LongClickXYListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(NoteItem.ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setCheckStateListener(NoteItem.CheckStateListener checkStateListener) {
        this.checkStateListener = checkStateListener;
    }


    @Override
    protected void setData(BaseViewHolder<NoteItem> holder, final int pos) {
        final NoteItem item = holder.getItemLayout();
        item.setLongClickXYListener(listener);
        item.setItemClickListener(clickListener);
        item.setCheckStateListener(checkStateListener);
        item.setKeyWord(keyWord);

        // Rows at positions 0 and 1 take these branches only when their note's id is in
        // overHeadIdList. Those rows are never reversed. Rows that fail the checks drop to the
        // mapped case below.
        if (pos == 0 && overHeadIdList.size() == 1 && overHeadIdList.get(0).intValue() == mModelList.get(0).getId().intValue()) {
            //仅有一项笔记置顶,在第一个位置固定显示
            item.setTopState(true);
            item.initUI(mModelList.get(0), 0, isDeleteMode);
            if (showSelectAnim) item.setDeleteState(isDeleteMode);
            setItemDeleteState(item, mModelList.get(0).getId());
        } else if (pos == 0 && overHeadIdList.size() == 2 && (overHeadIdList.get(0).intValue() == mModelList.get(0).getId().intValue() ||
                overHeadIdList.get(1).intValue() == mModelList.get(0).getId().intValue())) {
            //两个置顶笔记情况下,两个都在一起置顶
            item.setTopState(true);
            item.initUI(mModelList.get(0), 0, isDeleteMode);
            if (showSelectAnim) item.setDeleteState(isDeleteMode);
            setItemDeleteState(item, mModelList.get(0).getId());
        } else if (pos == 1 && overHeadIdList.size() == 2 && (overHeadIdList.get(0).intValue() == mModelList.get(1).getId().intValue() ||
                overHeadIdList.get(1).intValue() == mModelList.get(1).getId().intValue())) {
            //两个置顶笔记情况下,两个都在一起置顶
            item.setTopState(true);
            item.initUI(mModelList.get(1), 1, isDeleteMode);
            if (showSelectAnim) item.setDeleteState(isDeleteMode);
            setItemDeleteState(item, mModelList.get(1).getId());
        } else {
            // Pinned rows stay on top while the rest reverse when isDateDown is false. With 5
            // notes and 1 pin shown: pos 1 maps to 5+1-1-1 = 4, and pos 4 maps to 1.
            int index = pos;
            if (!isDateDown) {
                index = mModelList.size() + shownTopCount - pos - 1;
            }
            item.setTopState(false);
            setItemDeleteState(item, mModelList.get(index).getId());
            item.initUI(mModelList.get(index), index, isDeleteMode);
            if (showSelectAnim) item.setDeleteState(isDeleteMode);

        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * When delete mode is off, the checkbox is left as it is.
     */
    private void setItemDeleteState(NoteItem item, int id) {
        //删除模式
        if (isDeleteMode) {
            if (deleteIdList.indexOf(id) == -1) {
                //不存在
                item.setCheckBoxState(false);
            } else {
                //存在
                item.setCheckBoxState(true);
            }
        }
    }

    /**
     * 获取ViewHolder
     */
    @Override
    protected BaseViewHolder<NoteItem> getBaseViewHolder() {
        NoteItem item = new NoteItem(mContext);
        // MATCH_PARENT width with WRAP_CONTENT height makes each row span the list and size itself
        // to its content.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder<>(item);
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * 设置删除模式
     *
     * @param deleteMode 是否进入删除模式
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        // The binds after a mode switch call setDeleteState, so visible rows animate into or out
        // of the checkbox state.
        showSelectAnim = true;
    }

    public void setOnScroll() {
        // Rows bound while scrolling then skip setDeleteState, so recycled views do not replay the
        // animation.
        showSelectAnim = false;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * 删除
     *
     * @param position 要删除的项目位置
     */
    public void remove(int position) {
        showSelectAnim = false;
        // Position is an index into mModelList, not a row; an index out of range is ignored.
        if (position < 0 || position >= mModelList.size()) return;

        // The row showing it, mirrored past the shown pins as in setData.
        int row = isDateDown || position < shownTopCount ? position : mModelList.size() + shownTopCount - position - 1;
        mModelList.remove(position);
        // Removing a pinned note shrinks the pinned block, so later mirror maths uses the new
        // count.
        if (position < shownTopCount) shownTopCount--;
        notifyItemRemoved(row);
    }

    public void removeItemById(Handler handler, int noteId, List<NoteModel> orList) {
        //根据noteId从orList中删除
        //同步list展示用的数据和查询用的数据
        DeleteRunnable runnable = new DeleteRunnable(handler, noteId, orList, mModelList);
        TaskManager.getManager().executeTask(runnable);
    }

    /**
     * 添加
     *
     * @param note     要添加的数据
     * @param position 添加的位置
     */
    public void add(NoteModel note, int position) {
        showSelectAnim = false;
        // A position equal to the size appends; a negative position or one past the end is
        // ignored.
        if (position <= -1 || position > mModelList.size()) return;

        mModelList.add(position, note);
        notifyItemInserted(position);
    }

    public boolean isDateDown() {
        return isDateDown;
    }

    public void setDateDownAndUpdate(boolean b) {
        showSelectAnim = false;
        isDateDown = b;
        // A full rebind, because the row for every unpinned index changes when the order flips.
        notifyDataSetChanged();
    }

    public NoteModel modifyById(int newNoteId) {
        showSelectAnim = false;
        int index = -1;
        NoteModel modifyNote = null;
        // The first note whose id equals newNoteId is fetched again from the database. It replaces
        // the old entry at the same index, and the title is sent as the change payload. If no id
        // matches, the list is not touched and null is returned.
        for (NoteModel item : mModelList) {
            if (item.getId() == newNoteId) {
                index = mModelList.indexOf(item);
                modifyNote = NoteApplication.getmInstance().getDbService().findById(newNoteId);
                Log.i("EasyNoteActivity", "update note:" + modifyNote);
                break;
            }
        }
        if (index != -1) {
            mModelList.remove(index);
            mModelList.add(index, modifyNote);
            notifyItemChanged(index, modifyNote.getTitle());
        }
        return modifyNote;
    }

    /**
     * List重新拿取数据
     *
     * @param orList List数据源
     */
    public void resetListData(List<NoteModel> orList) {
        resetListData(orList, false);
    }

    /**
     * List重新拿取数据
     *
     * @param orList        List数据源
     * @param showSelectAnm 是否显示动画
     */
    public void resetListData(List<NoteModel> orList, boolean showSelectAnm) {
        showSelectAnim = showSelectAnm;
        // Clears and refills the adapter's own list, so the caller's orList is not changed by the
        // pinning step below.
        mModelList.clear();
        mModelList.addAll(orList);
        updateListByOverHead();
    }

    /**
     * 将List 中置顶 id 的项置顶,从数据库查询出Note
     */
    private void updateListByOverHead() {
        List<Integer> topIdList = new ArrayList<Integer>();
        shownTopCount = 0;
        if (overHeadIdList != null && overHeadIdList.size() > 0) {
            // The iterator's remove allows deletion during the scan. An id is recorded only if its
            // note is present, so a pinned note missing from orList is not fetched.
            for (int overHeadId : overHeadIdList) {
                Iterator<NoteModel> it = mModelList.iterator();
                while (it.hasNext()) {
                    NoteModel on = it.next();
                    if (on.getId() == overHeadId) {
                        it.remove();
                        topIdList.add(on.getId());
                    }
                }
            }
            // DOCUMENT and RECORD filter by note type, so a separate counter keeps inserts
            // contiguous. With pins [voice, text] in DOCUMENT the text note goes to index 0, not 1.
            int addIndex = 0;
            // In ALL_FILES the pins go back in overHeadIdList order. For example, pins [7, 3] with
            // both notes present turn the list into [7, 3, rest...] with shownTopCount 2. In the
            // filtered modes a pinned note of the other type has already been removed above and is
            // not put back.
            for (int i = 0; i < topIdList.size(); i++) {
                NoteModel noteItem = NoteApplication.getmInstance().getDbService().findById(topIdList.get(i));
                Log.i("NoteListAdapter", "updateListByOverHead：" + noteItem);
                if (getShowType() == MenuClickCallback.ALL_FILES) {
                    //将置顶的笔记置于前方
                    mModelList.add(i, noteItem);
                } else if (getShowType() == MenuClickCallback.DOCUMENT) {
                   //文档
                    if(noteItem.getNoteType()== Constant.TEXT_RECORD_TAG){
                        mModelList.add(addIndex, noteItem);
                        addIndex++;
                    }
                } else if (getShowType() == MenuClickCallback.RECORD) {
                   //录音
                    if(noteItem.getNoteType()==Constant.VOICE_RECORD_TAG){
                        mModelList.add(addIndex, noteItem);
                        addIndex++;
                    }
                }
            }
            // In ALL_FILES every fetched pin is inserted. The filtered modes count only those that
            // passed the type check.
            shownTopCount = getShowType() == MenuClickCallback.ALL_FILES ? topIdList.size() : addIndex;
        }
        notifyDataSetChanged();
    }


    public void setOverHeadList(int id, List<NoteModel> orList) {
        // An id of -1 is ignored. When two pins already exist, the older one is dropped: [5, 9]
        // with a new pin 4 becomes [4, 5]. The list is stored before the rebuild.
        if (overHeadIdList.size() < 2) {
            if (id != -1) {
                overHeadIdList.add(0, id);
                //置顶列表id集合保存到sp
                NoteUtils.writeOverHeadList(mContext, overHeadIdList);
                resetListData(orList);
            }
        } else {
            if (id != -1) {
                overHeadIdList.remove(1);//只保留最新的两个
                overHeadIdList.add(0, id);
                NoteUtils.writeOverHeadList(mContext, overHeadIdList);
                resetListData(orList);
            }
        }
    }

    /**
     * 删除肯定要删除的，读取时要检查
     */
    public void deleteOverHeadByList(int id, List<NoteModel> orList) {
        if (overHeadIdList.size() > 0) {
            int index = -1;
            for (int i = 0; i < overHeadIdList.size(); i++) {
                // Unboxes the stored Integer and compares values.
                if (id == overHeadIdList.get(i)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                overHeadIdList.remove(index);
                NoteUtils.writeOverHeadList(mContext, overHeadIdList);
            }
            // Runs even when the id was not pinned, as long as some pin exists.
            resetListData(orList);
        }
    }

    /**
     * 删除肯定要删除的，读取时要检查
     */
    public void deleteOverHeadList(int id) {
        // Same removal as deleteOverHeadByList, but the displayed order is not rebuilt here. The
        // pinned rows change only on the next resetListData.
        if (overHeadIdList.size() > 0) {
            int index = -1;
            for (int i = 0; i < overHeadIdList.size(); i++) {
                if (id == overHeadIdList.get(i)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                overHeadIdList.remove(index);
                NoteUtils.writeOverHeadList(mContext, overHeadIdList);
            }
        }
    }


    public void addDeleteId(int id) {
        if (deleteIdList.indexOf(id) == -1) {
            deleteIdList.add(id);
            Log.i("addDeleteId", "add id:" + id);
        } else {
            Log.i("addDeleteId", "already add id:" + id);
        }
    }

    public void removeDeleteId(int id) {
        // The lookup goes through indexOf first. Passing the int id straight to remove would call
        // remove(int) and delete by position instead of by value.
        int index = deleteIdList.indexOf(id);
        if (index != -1) {
            deleteIdList.remove(index);
            Log.i("removeDeleteId", "remove id form list:" + id);
        } else {
            Log.i("removeDeleteId", "do not have id:" + id);
        }
    }

    public void clearDeleteId() {
        deleteIdList.clear();
    }

    public List<Integer> getDeleteIdList() {
        // Returns the live list, not a copy.
        return deleteIdList;
    }

    public int getOverHeadListSize() {
        return overHeadIdList.size();
    }
}
