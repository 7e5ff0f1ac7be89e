/*
 * Shows a list of MyProjectResponseDto items as project_list_item rows in a RecyclerView. The
 * ViewHolder looks up each row's views once and registers itself as that row's click listener.
 * onBindViewHolder then fills in the id, number, category and title, and hides the ranking cup,
 * liked and evaluated icons. A tap reads the saved user info through SparkleUtility and passes the
 * user's record_id and the tapped project's project_record_id to QrScanner.getProjectDetails.
 */
package com.quaterio.sparkle2017.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.callbacks.OnRefreshActivityListener;
import com.quaterio.sparkle2017.dtos.MyProjectResponseDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.QrScanner;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.List;

public class UserProjectListAdapter extends RecyclerView.Adapter<UserProjectListAdapter.ViewHolder> {

    private Context mContext;
    private OnRefreshActivityListener refreshListener;
    private LayoutInflater inflater;
    /**
     * This is the caller's own list object, not a copy, so the row count and the bound data both
     * follow that list.
     */
    private List<MyProjectResponseDto> userProjectList;

    public UserProjectListAdapter(Context context, List<MyProjectResponseDto> myproject_list) {
        this.mContext = context;
        this.userProjectList = myproject_list;
        // The inflater is fetched once here and reused for every row that is created.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the XML apply.
        View view = inflater.inflate(R.layout.project_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserProjectListAdapter.ViewHolder holder, int position) {

        if (userProjectList != null && userProjectList.size() > 0) {

            // Rows are recycled, so every visibility and color is set again on each bind rather
            // than left over from an earlier row.
            holder.ivRankingCup.setVisibility(View.GONE);

            // Split the project id into its prefix (up to and including "L") and the record number
            String tempProjectId = userProjectList.get(position).project_id;
            // Example: "XL42" gives pos 1, a prefix of "XL" and a number of "42"; with no L in the
            // id, pos is -1, the prefix is empty and the whole id becomes the number.
            int pos = tempProjectId.indexOf("L");
            String projectId = tempProjectId.substring(0, pos + 1);
            String projectRecordId = tempProjectId.substring(pos + 1);
            holder.tvProjectId.setText(projectId);
            holder.tvProjectNum.setText(projectRecordId);


            holder.tvProjectArea.setText(userProjectList.get(position).category_name);
            holder.tvProjectName.setText(userProjectList.get(position).project_title);

            holder.ivLiked.setVisibility(View.GONE);
            holder.ivEvaluated.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.my_project));
        }
    }

    @Override
    public int getItemCount() {
        return userProjectList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvProjectId, tvProjectNum, tvProjectName, tvProjectArea, tvVotes;
        ImageView ivRankingCup, ivEvaluated, ivLiked;
        CardView cardView;
        public ViewHolder(View itemView) {
            super(itemView);
            tvProjectId = itemView.findViewById(R.id.tv_project_id);
            tvProjectNum = itemView.findViewById(R.id.tv_project_num);
            tvProjectName = itemView.findViewById(R.id.tv_project_name);
            tvProjectArea = itemView.findViewById(R.id.tv_project_area);
            tvVotes = itemView.findViewById(R.id.tv_votes_num);


            ivRankingCup = itemView.findViewById(R.id.iv_ranking_cup);
            ivEvaluated = itemView.findViewById(R.id.iv_evaluated);
            ivLiked = itemView.findViewById(R.id.iv_liked);

            cardView = itemView.findViewById(R.id.card_view);

            // The whole row is the tap target, and onClick below handles the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(mContext);
            // getAdapterPosition reads the row's current adapter position at tap time, not the
            // position it had when it was bound.
            QrScanner.getProjectDetails(mContext, userInfo.record_id, userProjectList.get(getAdapterPosition()).project_record_id);
        }
    }
}
