/*
 * Shows favourite categories, where header entries (isHeader) use their own full-span layout as
 * view type 1 and the other entries are checkable rows. Selection is kept in selectedPositions,
 * keyed by mData index. checkedViews maps each position to the CheckedTextView last bound there.
 * toggleSelection flips that view and copies the result into the entity and the set. A position
 * can be toggled only after it has been bound at least once, because without a stored view
 * toggleSelection does nothing.
 */
package com.obvirio.usermodule.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FavoSelectionAdapter extends BaseQuickAdapter<FavoCategoryEntity, BaseViewHolder> {

    /**
     * These positions are mData indexes (adapter position minus the header count);
     * getSelectedPositions returns this set itself.
     */
    private ArraySet<Integer> selectedPositions = new ArraySet<>();
    /**
     * Filled in bindCategory; for each position, it holds the view most recently bound there.
     */
    private ArrayMap<Integer, CheckedTextView> checkedViews = new ArrayMap<>();

    private int headerLayout = R.layout.item_favo_selection_header;

    public FavoSelectionAdapter(List<FavoCategoryEntity> data) {
        super(R.layout.item_favo_selection, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        switch (holder.getItemViewType()) {
            case 1:
                setFullSpan(holder);
                bindHeader(holder, positions);
                break;
            default:
                super.onBindViewHolder(holder, positions);
                break;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the header layout; every other type uses the base class's default row.
        return viewType == 1 ? createBaseViewHolder(getItemView(headerLayout, parent)) : super.onCreateDefViewHolder(parent, viewType);
    }

    private void bindHeader(BaseViewHolder holder, int position) {
        holder.setText(R.id.tv_favo_selection_item_header_name, mData.get(position).name);
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Marking type 1 as fixed makes the base class handle it the same way it handles its own
        // fixed types.
        return super.isFixedViewType(type) || type == 1;
    }


    public ArraySet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // isHeader alone decides the type: 1 for a header entry and 0 for a category.
        return mData.get(position).isHeader ? 1 : 0;
    }

    /**
     * For example, if position 3 has been bound and is unchecked, one call checks it, sets its
     * entity's isSelected to true and adds 3 to the set; a second call reverses all three.
     */
    public void toggleSelection(int position) {
        CheckedTextView checkedTextView = checkedViews.get(position);
        if (checkedTextView != null) {
            checkedTextView.toggle();
            boolean isSelected = checkedTextView.isChecked();
            mData.get(position).isSelected = isSelected;
            if (isSelected) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }
    }

    protected void bindCategory(BaseViewHolder helper, FavoCategoryEntity item) {
        CheckedTextView checkedTextView = helper.getView(R.id.ctv_favo_selection_item);
        // Taking off the header count gives the same index scale that toggleSelection and
        // selectedPositions use.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        checkedViews.put(position, checkedTextView);

        if (!TextUtils.isEmpty(item.name)) {
            checkedTextView.setText(item.name);
        }

        // An entity marked as selected is added to the set, but an unselected one is never removed
        // here; the checked state then follows the set alone.
        if (item.isSelected) {
            selectedPositions.add(position);
        }

        if (selectedPositions.contains(position)) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoCategoryEntity item) {
        bindCategory(helper, item);
    }
}
