/*
 * Adapts schedule days for an ExpandableListView: each ScheduleDayDto is a group row showing its
 * Header and Subheader, and each entry of its Time_Schedule list is a child row showing Time,
 * Event and Details. Rows are inflated once and then reused through a holder kept in the view's
 * tag. Ids are plain positions, since hasStableIds returns false. The adapter only reads the list
 * it is given and does not change it.
 */
package com.quaterio.sparkle2017.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.dtos.ScheduleDayDto;
import com.quaterio.sparkle2017.dtos.ScheduleEventDto;

import java.util.List;

/**
 * Adapter Class for Schedule List
 */

public class ScheduleListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Both group and child counts come from this list, so the list and each day's Time_Schedule
     * must be non-null.
     */
    private List<ScheduleDayDto> scheduleDays;
    private FilterExpandableAdapter.OnFilterApplyListener filterListener;
    private int categoryId;
    private int subCategoryId;

    /**
     * @param mContext Context
     * @param scheduleDays List of ScheduleDayDto POJO class
     */
    public ScheduleListAdapter(Context mContext, List<ScheduleDayDto> scheduleDays) {
        this.mContext = mContext;
        this.scheduleDays = scheduleDays;

    }

    @Override
    public int getGroupCount() {
        return scheduleDays.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A day with an empty Time_Schedule shows as a header with nothing under it.
        return scheduleDays.get(groupPosition).Time_Schedule.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return scheduleDays.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return scheduleDays.get(groupPosition).Time_Schedule.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns false, the list does not treat
        // them as lasting across data changes.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ScheduleDayDto scheduleDayDto = scheduleDays.get(groupPosition);
        HeaderViewHolder headerViewHolder;

        // Views are looked up only when the header is first inflated; a recycled view brings its
        // holder in the tag.
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.schedule_header_item, parent, false);
            headerViewHolder.tvHeader = convertView.findViewById(R.id.tv_header);
            headerViewHolder.tvSubHeader = convertView.findViewById(R.id.tv_sub_header);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind, so a reused header never shows an earlier day.
        headerViewHolder.tvHeader.setText(scheduleDayDto.Header);
        headerViewHolder.tvSubHeader.setText(scheduleDayDto.Subheader);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ScheduleDayDto scheduleDayDto = scheduleDays.get(groupPosition);
        ScheduleEventDto scheduleEventDto = scheduleDayDto.Time_Schedule.get(childPosition);
        ScheduleViewHolder scheduleViewHolder;

        if (convertView == null) {
            scheduleViewHolder = new ScheduleViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false lets the list view attach the row itself while
            // still using the parent's layout params.
            convertView = inflater.inflate(R.layout.schedule_list_item, parent, false);
            scheduleViewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            scheduleViewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            scheduleViewHolder.tvAbout = convertView.findViewById(R.id.tv_about);
            convertView.setTag(scheduleViewHolder);
        } else {
            scheduleViewHolder = (ScheduleViewHolder) convertView.getTag();
        }

        // All three fields are set on every bind, overwriting whatever a reused row last showed.
        scheduleViewHolder.tvTime.setText(scheduleEventDto.Time);
        scheduleViewHolder.tvTitle.setText(scheduleEventDto.Event);
        scheduleViewHolder.tvAbout.setText(scheduleEventDto.Details);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets event rows take clicks and selection.
        return true;
    }

    /**
     * ViewHolder class for Schedule List
     */
    public class ScheduleViewHolder{
        public TextView tvTime;
        public TextView tvTitle;
        public TextView tvAbout;
    }

    /**
     * ViewHolder Class for Header
     */
    public class HeaderViewHolder {
        public TextView tvHeader;
        public TextView tvSubHeader;
    }
}
