/*
 * Feeds a collection app widget a fixed series of seven single-character labels. The system asks
 * this service for a factory; onCreate fills the label list, getCount and getViewAt serve one item
 * layout per label, and onDestroy empties the list again.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.blankj.utilcode.util.AppUtils;
import com.dl.schedule.R;

import java.util.ArrayList;
import java.util.List;

public class MyAppWidgetDateService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DateRemoteViewFactory(intent);
    }

    private class DateRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory{

        private Context context;
        private List<String> date = new ArrayList<>();
        public DateRemoteViewFactory(Intent intent) {
        }

        @Override
        public int getCount() {
            // This is zero until onCreate has filled the list, so the widget shows no items before
            // then.
            return date.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host show its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A new RemoteViews is built for each position and filled with that label.
            RemoteViews   mItemView = new RemoteViews(AppUtils.getAppPackageName(), R.layout.item_mywidget_date);
            mItemView.setTextViewText(R.id.tv_date,date.get(position));
            return mItemView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the positions themselves, so they are not reported as stable.
            return false;
        }

        @Override
        public void onCreate() {
            date.add("一");
            date.add("二");
            date.add("三");
            date.add("四");
            date.add("五");
            date.add("六");
            date.add("七");
        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {
            date.clear();
        }

    }
}
