/*
 * Adapts a list of filter groups for an ExpandableListView: each SubResponseFilterDto is a group
 * row, and each entry of its category list is a child row. Group rows pick an icon from f_id, show
 * the arrow only when the group has children, and rotate it to match the expanded state. Child
 * rows report focus to the OnFilterApplyListener given at construction. The last pair reported is
 * also kept in two fields.
 */
package com.quaterio.sparkle2017.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.dtos.SubCategoryDto;
import com.quaterio.sparkle2017.dtos.SubResponseFilterDto;

import java.util.List;

/**
 * Purpose: ExpandableListView Adapter class for Filter list
 */
public class FilterExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Backs both levels: the group count is its size and a group's children are that element's
     * category list. Neither may be null when the list view asks for counts.
     */
    private List<SubResponseFilterDto> filterList;
    /**
     * Called from the child focus listener without a null check, so a null listener fails on the
     * first focus gained.
     */
    private OnFilterApplyListener filterListener;
    /**
     * Written only by the child focus listener; together with subCategoryId it holds the pair last
     * reported to filterListener.
     */
    private  int categoryId;
    private  int subCategoryId;

    /**
     * @param mContext       Context
     * @param filterList     List of SubResponseFilterDto POJO class
     * @param filterListener OnFilterApplyListener notified when a sub-category gains focus
     */
    public FilterExpandableAdapter(Context mContext, List<SubResponseFilterDto> filterList, OnFilterApplyListener filterListener) {
        this.mContext = mContext;
        this.filterList = filterList;
        this.filterListener = filterListener;

    }

    @Override
    public int getGroupCount() {
        return filterList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty category list has no children, and getGroupView then hides its
        // arrow.
        return filterList.get(groupPosition).category.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filterList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return filterList.get(groupPosition).category.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; since hasStableIds returns false, the list view does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CategoryViewHolder categoryViewHolder;
        final SubResponseFilterDto categoryDto = filterList.get(groupPosition);

        // A recycled row already carries its holder in its tag, so views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            categoryViewHolder = new CategoryViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_item, parent, false);
            categoryViewHolder.ivCategory = convertView.findViewById(R.id.iv_category_icon);
            categoryViewHolder.tvCategory = convertView.findViewById(R.id.tv_category_name);
            categoryViewHolder.ivArrow= convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(categoryViewHolder);
        }else {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }

        // The f_id values 2, 3 and 4 each get their own icon. Any other value sets a white colour
        // resource as the image, so a recycled row does not keep an earlier icon.
        if (filterList.get(groupPosition).f_id == 2) {
            categoryViewHolder.ivCategory.setImageResource(R.mipmap.ic_allproject_filter);
        }
        else if (filterList.get(groupPosition).f_id == 3){
            categoryViewHolder.ivCategory.setImageResource(R.mipmap.ic_area_filter);
        }
        else if (filterList.get(groupPosition).f_id == 4){
            categoryViewHolder.ivCategory.setImageResource(R.mipmap.ic_archive_filter);
        } else {
            categoryViewHolder.ivCategory.setImageResource(R.color.white);
        }

        categoryViewHolder.tvCategory.setText(categoryDto.category_type);

        // The arrow is shown only when the group has at least one child.
        if (filterList.get(groupPosition).category.size() > 0){
            categoryViewHolder.ivArrow.setVisibility(View.VISIBLE);
        }
        else{
            categoryViewHolder.ivArrow.setVisibility(View.GONE);
        }
        // Runs on every bind, so a recycled row's arrow takes the expanded state of the group it
        // now shows.
        if (isExpanded) {
            animateExpand(categoryViewHolder.ivArrow);
        } else {
            animateCollapse(categoryViewHolder.ivArrow);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SubCategoryViewHolder subCategoryViewHolder;
        final SubResponseFilterDto filterDto = filterList.get(groupPosition);
        final SubCategoryDto subCategoryDto = filterDto.category.get(childPosition);
        if (convertView == null) {
            subCategoryViewHolder = new SubCategoryViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.subcategory_list_item, parent, false);
            convertView.setTag(subCategoryViewHolder);
        } else {
            subCategoryViewHolder = (SubCategoryViewHolder) convertView.getTag();
        }
        // Looked up on every bind, not only on inflation, so the holder's view is set for both new
        // and recycled rows.
        subCategoryViewHolder.tvSubCategory = convertView.findViewById(R.id.tv_subcategory_name);
        subCategoryViewHolder.tvSubCategory.setText(subCategoryDto.category_name);

       // Runs when this row gains focus, and reports its group id and name and sub-category id
       // and name to the listener.
       convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                // Stored in fields so the latest focused pair persists after the callback,
                // overwritten by each focus gained.
                categoryId  = filterDto.f_id;
                subCategoryId  = subCategoryDto.category_id;
                 filterListener.onFilterApplied(categoryId, filterDto.category_type, subCategoryId, subCategoryDto.category_name);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and clicked.
        return true;
    }

    /**
     * method to animate the arrow image from Down to Up.
     * @param ivArrow View that to be animated.
     */
    private void animateExpand(ImageView ivArrow) {
        // Pivots at the arrow's centre (0.5 of its own width and height) and turns from 360 to 180
        // degrees over 300 ms. fillAfter keeps the end angle, so the arrow stays flipped after the
        // animation ends.
        RotateAnimation rotate =
                new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        ivArrow.setAnimation(rotate);
    }

    /**
     * method to animate the arrow image from Up to Down.
     * @param ivArrow View that to be animated.
     */
    private void animateCollapse(ImageView ivArrow) {
        // Mirror of animateExpand: turns from 180 back to 360 degrees, which matches the unrotated
        // arrow, and keeps that angle afterwards.
        RotateAnimation rotate =
                new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        ivArrow.setAnimation(rotate);
    }

    /**
     * public interface whose method receives the selected category and sub-category id and name
     */
    public interface OnFilterApplyListener {
        /**
         * Arguments arrive in this order: group f_id, group category_type, child category_id,
         * child category_name.
         */
        void onFilterApplied(int category_id, String categoryName, int category_sub_id, String categorySubName);
    }

    /**
     * ViewHolder class for category element
     */
    public class CategoryViewHolder {
        ImageView ivCategory;
        TextView tvCategory;
        ImageView ivArrow;
    }

    /**
     * ViewHolder class for Sub category element
     */
    public class SubCategoryViewHolder {
        TextView tvSubCategory;
    }
}
