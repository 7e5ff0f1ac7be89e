/*
 * Shows each video record as a row with its title and opens the record's video_url in an
 * ACTION_VIEW intent when the row is tapped. The adapter's context inflates the rows and also
 * starts the viewer. Each holder is its own click listener and finds its record by the adapter
 * position at the moment of the tap.
 */
package com.quaterio.sparkle2017.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.dtos.VideoDto;

import java.util.List;

/**
 * Lists the videos of a project by title. Tapping a video opens its address.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter keeps this list reference, so the rows follow whatever the list holds at each
     * bind.
     */
    private List<VideoDto> videoList;

    public VideoListAdapter(Context context, List<VideoDto> videoList) {
        this.mContext = context;
        this.videoList = videoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(videoList.get(position).title);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            // The holder listens for its own row's taps, so onClick can look up the record through
            // getAdapterPosition.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the row is tapped, not when it is bound, so it follows
            // rows that have moved since binding.
            Uri videoUri = Uri.parse(videoList.get(getAdapterPosition()).video_url);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
        }
    }
}
