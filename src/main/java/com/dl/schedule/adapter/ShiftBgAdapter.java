/*
 * Shows a palette of shift background colors as cards, each tinted from its bean's color, with a
 * check icon on the card at selectedPos. Selection is changed only by calling setSelectedPos,
 * which rebinds every card; the adapter has no tap handling of its own. Each holder saves its
 * card's layout color when it is created, so a bean with no color gets that default back instead
 * of keeping a recycled tint.
 */
package com.dl.schedule.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftColorBean;

import java.util.List;

public class ShiftBgAdapter extends RecyclerView.Adapter {
    private List<ShiftColorBean> bgBeans;
    /**
     * Starts at 0, so the first color is checked. A value outside the list checks no card.
     */
    private int selectedPos=0;

    public ShiftBgAdapter(List<ShiftColorBean> bgBeans) {
        this.bgBeans = bgBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftBgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_back_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShiftBgViewHolder) {
            ShiftBgViewHolder shiftBgViewHolder = (ShiftBgViewHolder) holder;
            // The icon is shown or hidden on every bind, so at most one card shows the check.
            if (position == selectedPos) {
                shiftBgViewHolder.ivShiftSelected.setVisibility(View.VISIBLE);
            } else {
                shiftBgViewHolder.ivShiftSelected.setVisibility(View.GONE);
            }
            // The tint is applied only for a non-null color. It must be a Color.parseColor string
            // such as #RRGGBB, or binding throws IllegalArgumentException. With null the card
            // shows the background color from its layout.
            if (bgBeans.get(position) .getColor() != null) {
                shiftBgViewHolder.cvShiftBg.setCardBackgroundColor(Color.parseColor(bgBeans.get(position).getColor()));
            } else {
                shiftBgViewHolder.cvShiftBg.setCardBackgroundColor(shiftBgViewHolder.defaultCardBg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return bgBeans == null ? 0 : bgBeans.size();
    }

    public List<ShiftColorBean> getBgBeans() {
        return bgBeans;
    }

    public void setBgBeans(List<ShiftColorBean> bgBeans) {
        this.bgBeans = bgBeans;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // Rebinds all cards so the old check is hidden and the new one shown.
        notifyDataSetChanged();
    }

    class ShiftBgViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout linearLayout;
        private CardView cvShiftBg;
        private ImageView ivShiftSelected;
        private ColorStateList defaultCardBg;

        public ShiftBgViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            linearLayout = (ConstraintLayout) itemView.findViewById(R.id.linearLayout);
            cvShiftBg = (CardView) itemView.findViewById(R.id.cv_shift_bg);
            // This runs before any bind, so the saved value is the color from the layout, not from
            // a bean.
            defaultCardBg = cvShiftBg.getCardBackgroundColor();
            ivShiftSelected = (ImageView) itemView.findViewById(R.id.iv_shift_selected);
        }
    }
}
