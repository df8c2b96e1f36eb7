/*
 * Renders a week of shifts as one row of seven square cells, one per weekday. RecyclerView asks
 * for a fixed seven items, and onBindViewHolder filters the shared shift list by week number for
 * each cell. It then fills up to three shift slots, styled by display flags for week start, color
 * style, icon, duration and time format. Each setter for those flags stores the value and rebinds
 * every cell. The selected cell index gets a highlighted border, and taps and long presses are
 * forwarded with the cell position to an optional listener.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.utils.YykIconUtils;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives the base ViewHolder and
 * must cast it to the inner holder before touching any view.
 */
public class GroupMemberSchedulingItemAdapter extends RecyclerView.Adapter {

    /**
     * All shifts for the week, shared by every cell; each bind filters it by getScheduleWeek, and
     * it may be null or empty, which renders seven blank cells.
     */
    private List<GroupUserSchedulingListBean.Schedules> schedules;

    /**
     * Index of the highlighted cell in 0 to 6; the default -1 matches no position, so nothing is
     * highlighted.
     */
    private int selectPos = -1;

    /**
     * When true, column 0 is week 1 and the last column is week 0; when false, the column index
     * equals the week number.
     */
    private boolean isMonFirst = false;
    /**
     * True fills each slot with the shift color and uses white text and icon; false keeps a white
     * slot and colors the text and icon instead.
     */
    private boolean allColor = true;
    /**
     * Replaces the time line of a single-shift cell with a tinted icon; it outranks showDuration
     * and schemeTimeType.
     */
    private boolean showIcon = false;
    /**
     * Shows the shift's total hours in place of its time range when there is one shift and
     * showIcon is off.
     */
    private boolean showDuration = false;
    /**
     * Chooses the time text for a single shift: 0 shows start and end, 1 only the start, 2 only
     * the end, and any other value hides the line.
     */
    private int schemeTimeType = 0;

    /**
     * Holds the three shift slots of a cell, each a shadow container, a colored inner layout, an
     * icon and two text lines, plus the remark marker and the clickable root.
     */
    public class GroupMemberSchedulingItemViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout clItem;
        private LinearLayout llAllContent, llContent, llContent2, llContent3;
        private ShadowLayout slContent, slContent2, slContent3;
        private ImageView ivImage, ivImage2, ivImage3, ivRemark;
        private AppCompatTextView tvShiftName, tvShiftTime, tvShiftName2, tvShiftTime2, tvShiftName3, tvShiftTime3;

        public GroupMemberSchedulingItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Looks up every child once per holder so binds reuse the references; all ids must exist
         * in the item layout or the fields stay null and binding fails.
         */
        private void initView(View view) {
            clItem = view.findViewById(R.id.cl_item);
            llAllContent = view.findViewById(R.id.ll_all_content);
            slContent = view.findViewById(R.id.sl_content);
            llContent = view.findViewById(R.id.ll_content);
            ivImage = view.findViewById(R.id.iv_image);
            tvShiftName = view.findViewById(R.id.tv_shift_name);
            tvShiftTime = view.findViewById(R.id.tv_shift_time);
            slContent2 = view.findViewById(R.id.sl_content_2);
            llContent2 = view.findViewById(R.id.ll_content_2);
            ivImage2 = view.findViewById(R.id.iv_image_2);
            tvShiftName2 = view.findViewById(R.id.tv_shift_name_2);
            tvShiftTime2 = view.findViewById(R.id.tv_shift_time_2);
            slContent3 = view.findViewById(R.id.sl_content_3);
            llContent3 = view.findViewById(R.id.ll_content_3);
            ivImage3 = view.findViewById(R.id.iv_image_3);
            tvShiftName3 = view.findViewById(R.id.tv_shift_name_3);
            tvShiftTime3 = view.findViewById(R.id.tv_shift_time_3);
            ivRemark = view.findViewById(R.id.iv_remark);
        }
    }

    /**
     * Keeps the caller's list reference as given, so changes the caller makes to it show up on the
     * next bind.
     */
    public GroupMemberSchedulingItemAdapter(List<GroupUserSchedulingListBean.Schedules> schedules) {
        this.schedules = schedules;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passes the parent with attachToRoot false, so the inflated root gets
        // RecyclerView.LayoutParams; the cast on the next line depends on that.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupmember_scheduling_item, parent, false);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Splits the screen width, minus 75dp of row margins, into seven equal columns with
        // integer division; for example, 1080px at density 3 gives (1080 - 225) / 7 = 122px.
        layoutParams.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(75)) / 7;
        // Uses the same value as the width so each cell is square.
        layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(75)) / 7;
        view.setLayoutParams(layoutParams);

        return new GroupMemberSchedulingItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Guards the cast, since the raw adapter type lets any ViewHolder arrive here.
        if (holder instanceof GroupMemberSchedulingItemViewHolder) {
            GroupMemberSchedulingItemViewHolder itemViewHolder = (GroupMemberSchedulingItemViewHolder) holder;

            // With no data at all, the whole content area and the remark marker are hidden, and
            // the slot backgrounds are reset to white for the next bind.
            if (schedules == null || schedules.size() == 0) {
                itemViewHolder.llAllContent.setVisibility(View.GONE);
                itemViewHolder.ivRemark.setVisibility(View.GONE);

                itemViewHolder.slContent.setLayoutBackground(Color.WHITE);
                itemViewHolder.slContent2.setLayoutBackground(Color.WHITE);
                itemViewHolder.slContent3.setLayoutBackground(Color.WHITE);

            } else {
                // Collects the shifts whose week number belongs to this column; several shifts on
                // the same day are kept in list order.
                List<GroupUserSchedulingListBean.Schedules> schedulesList = new ArrayList<>();
                if (isMonFirst) {
                    // Monday first: Sunday (week 0) goes into the last column
                    if (position == 6) {
                        schedulesList = schedules.stream().filter(item -> item.getScheduleWeek() == 0).collect(Collectors.toList());
                    } else {
                        // With Monday first, position 0 picks week 1 and position 5 picks week 6,
                        // while position 6 was already mapped to week 0 above.
                        schedulesList = schedules.stream().filter(item -> item.getScheduleWeek() == position + 1).collect(Collectors.toList());
                    }
                } else {
                    // With Sunday first, position 0 picks week 0 and position 6 picks week 6.
                    schedulesList = schedules.stream().filter(item -> item.getScheduleWeek() == position).collect(Collectors.toList());
                }

                // A day with no shifts hides its content and remark marker, so a recycled cell
                // shows nothing from its previous bind.
                if (schedulesList.size() == 0) {
                    itemViewHolder.llAllContent.setVisibility(View.GONE);
                    itemViewHolder.ivRemark.setVisibility(View.GONE);
                } else {
                    itemViewHolder.llAllContent.setVisibility(View.VISIBLE);

                    // A single shift uses only the first slot and is the only case that shows a
                    // time line or an icon.
                    if (schedulesList.size() == 1) {
                        itemViewHolder.slContent.setVisibility(View.VISIBLE);
                        itemViewHolder.slContent2.setVisibility(View.GONE);
                        itemViewHolder.slContent3.setVisibility(View.GONE);

                        itemViewHolder.ivImage.setVisibility(View.VISIBLE);
                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);

                        // This local variable shadows the field of the same name, so inside these
                        // branches schedules means one shift, not the list.
                        GroupUserSchedulingListBean.Schedules schedules = schedulesList.get(0);
                        itemViewHolder.tvShiftName.setText(schedules.getShiftName());

                        // Filled style: the slot takes the shift color and the text is white.
                        if (allColor) {
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse, so a non-empty shift color must be a valid color
                                // string.
                                itemViewHolder.llContent.setBackgroundColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                // An empty or null shift color falls back to the fixed default
                                // blue used throughout this adapter.
                                itemViewHolder.llContent.setBackgroundColor(Color.parseColor("#3564D1"));
                            }

                            itemViewHolder.tvShiftName.setTextColor(Color.parseColor("#ffffff"));

                            itemViewHolder.tvShiftTime.setTextColor(Color.parseColor("#ffffff"));

                            // Icon mode hides the time line and shows the image view, which gets
                            // its drawable only once the load completes.
                            if (showIcon) {
                                itemViewHolder.tvShiftTime.setVisibility(View.GONE);

                                itemViewHolder.ivImage.setVisibility(View.VISIBLE);

                                // preload() loads without binding to a view target, so the
                                // listener is the only place the drawable reaches ivImage;
                                // Glide.with(itemView) ties the request to that view's lifecycle.
                                Glide.with(itemViewHolder.itemView).load(YykIconUtils.getIconByCode(schedules.getShift_icon_code())).listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide handle the failure itself;
                                        // ivImage is left unchanged.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // mutate() gives this drawable its own state so the tint
                                        // does not spread to other users of the same resource, and
                                        // wrap() makes tinting work through DrawableCompat.
                                        Drawable wrappedDrawable = DrawableCompat.wrap(resource.mutate());
                                        DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#FFFFFF"));
                                        itemViewHolder.ivImage.setImageDrawable(wrappedDrawable);
                                        // Returning true tells Glide the listener has consumed the
                                        // resource, so the preload target does not handle it
                                        // further.
                                        return true;
                                    }
                                }).preload();
                            } else {
                                // Duration mode applies only when showIcon is off.
                                if (showDuration) {
                                    itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                    // A total of 8 renders as 8 followed by the hours suffix; %s
                                    // accepts whatever type the getter returns.
                                    itemViewHolder.tvShiftTime.setText(String.format("%s小时", schedules.getTimeSectionTotalTimes()));
                                } else {
                                    // Start 08:00 and end 17:00 render as 08:00~17:00 for type 0,
                                    // 08:00 for type 1 and 17:00 for type 2.
                                    if (schemeTimeType == 0) {
                                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                        itemViewHolder.tvShiftTime.setText(String.format("%s~%s", schedules.getShiftMinTime(), schedules.getShiftMaxTime()));
                                    } else if (schemeTimeType == 1) {
                                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                        itemViewHolder.tvShiftTime.setText(schedules.getShiftMinTime());
                                    } else if (schemeTimeType == 2) {
                                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                        itemViewHolder.tvShiftTime.setText(schedules.getShiftMaxTime());
                                    } else {
                                        itemViewHolder.tvShiftTime.setVisibility(View.GONE);
                                    }
                                }
                                // Outside icon mode, the image is hidden even though it was made
                                // visible at the start of this branch.
                                itemViewHolder.ivImage.setVisibility(View.GONE);
                            }
                        } else {
                            // Outline style: the shadow container is white and the shift color
                            // moves to the text.
                            itemViewHolder.slContent.setLayoutBackground(Color.WHITE);

                            // Both text lines take the shift color, or the default blue when it is
                            // empty.
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.tvShiftName.setTextColor(Color.parseColor(schedules.getShiftColor()));
                                itemViewHolder.tvShiftTime.setTextColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.tvShiftName.setTextColor(Color.parseColor("#3564D1"));
                                itemViewHolder.tvShiftTime.setTextColor(Color.parseColor("#3564D1"));
                            }

                            // Same icon flow as the filled style, except the tint follows the
                            // shift color instead of white.
                            if (showIcon) {
                                itemViewHolder.tvShiftTime.setVisibility(View.GONE);

                                itemViewHolder.ivImage.setVisibility(View.VISIBLE);

                                Glide.with(itemViewHolder.itemView).load(YykIconUtils.getIconByCode(schedules.getShift_icon_code())).listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The tint repeats the text color rule: the shift color,
                                        // or the default blue when it is empty.
                                        Drawable wrappedDrawable = DrawableCompat.wrap(resource.mutate());
                                        if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(schedules.getShiftColor()));
                                        } else {
                                            DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#3564D1"));
                                        }
                                        itemViewHolder.ivImage.setImageDrawable(wrappedDrawable);
                                        return true;
                                    }
                                }).preload();
                            } else {
                                if (showDuration) {
                                    itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                    itemViewHolder.tvShiftTime.setText(String.format("%s小时", schedules.getTimeSectionTotalTimes()));
                                } else {
                                    if (schemeTimeType == 0) {
                                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                        itemViewHolder.tvShiftTime.setText(String.format("%s~%s", schedules.getShiftMinTime(), schedules.getShiftMaxTime()));
                                    } else if (schemeTimeType == 1) {
                                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                        itemViewHolder.tvShiftTime.setText(schedules.getShiftMinTime());
                                    } else if (schemeTimeType == 2) {
                                        itemViewHolder.tvShiftTime.setVisibility(View.VISIBLE);
                                        itemViewHolder.tvShiftTime.setText(schedules.getShiftMaxTime());
                                    } else {
                                        itemViewHolder.tvShiftTime.setVisibility(View.GONE);
                                    }
                                }
                                itemViewHolder.ivImage.setVisibility(View.GONE);
                            }
                        }

                        // The remark marker reflects whether this one shift has a non-empty
                        // remark.
                        if (StringUtils.isEmpty(schedules.getRemark())) {
                            itemViewHolder.ivRemark.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.ivRemark.setVisibility(View.VISIBLE);
                        }

                    } else if (schedulesList.size() == 2) {
                        // Two shifts on a day use the first two slots and show only shift names.
                        itemViewHolder.slContent.setVisibility(View.VISIBLE);
                        itemViewHolder.slContent2.setVisibility(View.VISIBLE);
                        itemViewHolder.slContent3.setVisibility(View.GONE);

                        // Icons and time lines are hidden in all three slots, so a holder last
                        // bound as a single-shift cell does not keep its time or icon.
                        itemViewHolder.ivImage.setVisibility(View.GONE);
                        itemViewHolder.tvShiftTime.setVisibility(View.GONE);
                        itemViewHolder.ivImage2.setVisibility(View.GONE);
                        itemViewHolder.tvShiftTime2.setVisibility(View.GONE);
                        itemViewHolder.ivImage3.setVisibility(View.GONE);
                        itemViewHolder.tvShiftTime3.setVisibility(View.GONE);

                        // The first and second shifts are styled with the same color rule as the
                        // single case, without a time line.
                        GroupUserSchedulingListBean.Schedules schedules = schedulesList.get(0);
                        itemViewHolder.tvShiftName.setText(schedules.getShiftName());

                        if (allColor) {
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.llContent.setBackgroundColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.llContent.setBackgroundColor(Color.parseColor("#3564D1"));
                            }

                            itemViewHolder.tvShiftName.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            itemViewHolder.slContent.setLayoutBackground(Color.WHITE);

                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.tvShiftName.setTextColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.tvShiftName.setTextColor(Color.parseColor("#3564D1"));
                            }
                        }

                        // Reassigns the shadowing local to the second shift; slot 2 views are
                        // filled from it.
                        schedules = schedulesList.get(1);
                        itemViewHolder.tvShiftName2.setText(schedules.getShiftName());

                        if (allColor) {
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.llContent2.setBackgroundColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.llContent2.setBackgroundColor(Color.parseColor("#3564D1"));
                            }

                            itemViewHolder.tvShiftName2.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            itemViewHolder.slContent2.setLayoutBackground(Color.WHITE);

                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.tvShiftName2.setTextColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.tvShiftName2.setTextColor(Color.parseColor("#3564D1"));
                            }
                        }

                        // Only the first shift's remark decides the marker; remarks on the second
                        // shift are not shown.
                        if (StringUtils.isEmpty(schedulesList.get(0).getRemark())) {
                            itemViewHolder.ivRemark.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.ivRemark.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Three or more shifts fill all three slots; shifts after the third in the
                        // filtered list are not displayed.
                        itemViewHolder.slContent.setVisibility(View.VISIBLE);
                        itemViewHolder.slContent2.setVisibility(View.VISIBLE);
                        itemViewHolder.slContent3.setVisibility(View.VISIBLE);

                        itemViewHolder.ivImage.setVisibility(View.GONE);
                        itemViewHolder.tvShiftTime.setVisibility(View.GONE);
                        itemViewHolder.ivImage2.setVisibility(View.GONE);
                        itemViewHolder.tvShiftTime2.setVisibility(View.GONE);
                        itemViewHolder.ivImage3.setVisibility(View.GONE);
                        itemViewHolder.tvShiftTime3.setVisibility(View.GONE);

                        // Each of the three slots repeats the same filled or outline color rule
                        // with its own views.
                        GroupUserSchedulingListBean.Schedules schedules = schedulesList.get(0);
                        itemViewHolder.tvShiftName.setText(schedules.getShiftName());

                        if (allColor) {
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.llContent.setBackgroundColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.llContent.setBackgroundColor(Color.parseColor("#3564D1"));
                            }

                            itemViewHolder.tvShiftName.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            itemViewHolder.slContent.setLayoutBackground(Color.WHITE);

                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.tvShiftName.setTextColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.tvShiftName.setTextColor(Color.parseColor("#3564D1"));
                            }
                        }

                        schedules = schedulesList.get(1);
                        itemViewHolder.tvShiftName2.setText(schedules.getShiftName());

                        if (allColor) {
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.llContent2.setBackgroundColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.llContent2.setBackgroundColor(Color.parseColor("#3564D1"));
                            }

                            itemViewHolder.tvShiftName2.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            itemViewHolder.slContent2.setLayoutBackground(Color.WHITE);

                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.tvShiftName2.setTextColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.tvShiftName2.setTextColor(Color.parseColor("#3564D1"));
                            }
                        }

                        // The third shift goes into the third slot, using the same color fallback.
                        schedules = schedulesList.get(2);
                        itemViewHolder.tvShiftName3.setText(schedules.getShiftName());

                        if (allColor) {
                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.llContent3.setBackgroundColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.llContent3.setBackgroundColor(Color.parseColor("#3564D1"));
                            }

                            itemViewHolder.tvShiftName3.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            itemViewHolder.slContent3.setLayoutBackground(Color.WHITE);

                            if (!StringUtils.isEmpty(schedules.getShiftColor())) {
                                itemViewHolder.tvShiftName3.setTextColor(Color.parseColor(schedules.getShiftColor()));
                            } else {
                                itemViewHolder.tvShiftName3.setTextColor(Color.parseColor("#3564D1"));
                            }
                        }

                        // As with two shifts, only the first shift's remark controls the marker.
                        if (StringUtils.isEmpty(schedulesList.get(0).getRemark())) {
                            itemViewHolder.ivRemark.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.ivRemark.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

            // The cell at selectPos gets the stroke drawable; every other cell is reset to
            // transparent so a recycled holder drops an old highlight.
            if (selectPos == position) {
                itemViewHolder.clItem.setBackgroundResource(R.drawable.bg_stroke_green);
            } else {
                itemViewHolder.clItem.setBackgroundColor(Color.parseColor("#00000000"));
            }

            // A new listener is created on each bind with that bind's position; the count is fixed
            // at seven and items are never moved, so it matches the cell. The listener field is
            // read at click time, so one set later still receives clicks.
            itemViewHolder.clItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });

            // Returning true consumes the long press, so no ordinary click is also delivered for
            // it.
            itemViewHolder.clItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(v, position);
                    }
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at seven whatever the list holds, so positions are always 0 to 6 and
        // a null or empty list still yields seven blank cells.
        return 7;
    }

    public List<GroupUserSchedulingListBean.Schedules> getSchedules() {
        return schedules;
    }

    /**
     * Swaps the list reference and rebinds all seven cells, which filter the new list by week.
     */
    public void setSchedules(List<GroupUserSchedulingListBean.Schedules> schedules) {
        this.schedules = schedules;
        notifyDataSetChanged();
    }

    public GroupMemberSchedulingItemAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Rebinds every cell, although the click listeners read this field when clicked rather than
     * when bound.
     */
    public void setOnItemClickListener(GroupMemberSchedulingItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    /**
     * Optional; both click listeners check it for null before calling it.
     */
    private GroupMemberSchedulingItemAdapter.OnItemClickListener onItemClickListener;

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Values of 7 or more are ignored with no rebind. Negative values are accepted and clear the
     * highlight, since no position is negative.
     */
    public void setSelectPos(int selectPos) {
        if (selectPos < 7) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }

    public boolean isMonFirst() {
        return isMonFirst;
    }

    /**
     * Changing the week start remaps every column to a different week number, so all cells are
     * rebound.
     */
    public void setMonFirst(boolean monFirst) {
        isMonFirst = monFirst;
        notifyDataSetChanged();
    }

    public boolean isAllColor() {
        return allColor;
    }

    /**
     * Switches between filled and outline styling for every slot and rebinds all cells.
     */
    public void setAllColor(boolean allColor) {
        this.allColor = allColor;
        notifyDataSetChanged();
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    /**
     * Turning icons on triggers a Glide load for each single-shift cell on the next bind.
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyDataSetChanged();
    }

    public boolean isShowDuration() {
        return showDuration;
    }

    /**
     * Takes effect only for single-shift cells while showIcon is off.
     */
    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
        notifyDataSetChanged();
    }

    public int getSchemeTimeType() {
        return schemeTimeType;
    }

    /**
     * Values other than 0, 1 or 2 hide the time line of single-shift cells.
     */
    public void setSchemeTimeType(int schemeTimeType) {
        this.schemeTimeType = schemeTimeType;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the clicked root view and its column index, 0 to 6, in the current
     * week order.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
