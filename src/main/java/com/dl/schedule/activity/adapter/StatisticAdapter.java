/*
 * Shows a list of statistic rows, each with a title, a progress bar filled from a fraction, and a
 * day count. Each row's title and bar share one color, taken from the bean when present and a
 * fixed default otherwise. The data comes only through setStatisticsBeans, which redraws every
 * row.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.StatisticsBean;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class StatisticAdapter extends RecyclerView.Adapter {
    /**
     * Starts null and stays null until setStatisticsBeans is called. getItemCount treats null as
     * an empty list.
     */
    private List<StatisticsBean> statisticsBeans;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatisticViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatisticViewHolder) {
            StatisticViewHolder statisticViewHolder = (StatisticViewHolder) holder;
            statisticViewHolder.tvTitle.setText(statisticsBeans.get(position).getTitle());
            // A non-empty color must be a string that Color.parseColor accepts, such as "#RRGGBB",
            // otherwise binding the row throws. The title and the bar always get the same color.
            if (!StringUtils.isEmpty(statisticsBeans.get(position).getColor())) {
                statisticViewHolder.tvTitle.setTextColor(Color.parseColor(statisticsBeans.get(position).getColor()));
                statisticViewHolder.pbPercent.setIndicatorColor(Color.parseColor(statisticsBeans.get(position).getColor()));
            } else {
                statisticViewHolder.tvTitle.setTextColor(Color.parseColor("#3564D1"));
                statisticViewHolder.pbPercent.setIndicatorColor(Color.parseColor("#3564D1"));
            }
            // The percent is scaled by 100 and truncated, not rounded. For example, 0.456 becomes
            // 45.6 and then 45. The true argument animates the change, including when a recycled
            // bar moves to a new value.
            statisticViewHolder.pbPercent.setProgressCompat((int) (statisticsBeans.get(position).getPercent() * 100.0), true);
            // The day count goes through %s, so any type getDays returns is printed as-is and
            // followed by the day character.
            statisticViewHolder.tvDays.setText(String.format("%s天", statisticsBeans.get(position).getDays()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so the list is never read before it is set.
        return statisticsBeans == null ? 0 : statisticsBeans.size();
    }

    public List<StatisticsBean> getStatisticsBeans() {
        return statisticsBeans;
    }

    public void setStatisticsBeans(List<StatisticsBean> statisticsBeans) {
        this.statisticsBeans = statisticsBeans;
        notifyDataSetChanged();
    }

    class StatisticViewHolder extends RecyclerView.ViewHolder {
        private AutofitTextView tvTitle;
        private LinearProgressIndicator pbPercent;
        private TextView tvDays;

        public StatisticViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            pbPercent = view.findViewById(R.id.pb_percent);
            tvDays = view.findViewById(R.id.tv_days);
        }
    }
}
