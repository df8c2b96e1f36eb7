/*
 * Drawer menu that switches the schedule screen between the user's own schedule and one of their
 * groups, and opens group management. onCreate binds the views, sizes the panel, wires the adapter
 * and listeners, restores the group-list switch, then requests the team tree. The response fills
 * the adapter, and checkSelected highlights the entry whose id matches the stored
 * "selected_data_id". A choice is saved through SPStaticUtils keys and announced with the
 * "need_change_form" bus event before the caller's listener runs and the drawer closes. Everything
 * the callbacks touch is assigned in onCreate, so it must run before any of them fire.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.GroupManageActivity;
import com.dl.schedule.adapter.MyGroupAdapter;
import com.dl.schedule.bean.UserGroupListBean;
import com.dl.schedule.bean.UserGroupTreeListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetTeamAndMemberTreeListApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;
import java.util.List;

public class MenuDrawerPopupView extends DrawerPopupView {

    private LinearLayout llContent,llGroupSchedule,llGroupManage,llMySchedule;
    private TextView tvTitle,tvName;
    private ImageView ivImg;
    private CardView cvBg;
    private SwitchButton swGroupSchedule;
    private NestedExpandableListView srvManageList;

    /**
     * Only onUserGroupClick is called from this class, by both the group handler and the
     * own-schedule handler; the other callbacks are never invoked here.
     */
    private OnMenuClickListener onMenuClickListener;

    private MyGroupAdapter  myGroupAdapter;

    /**
     * The received tree goes into the adapter, not into this list; this list is only cleared, on a
     * null payload or a failed request.
     */
    private List<UserGroupListBean> userGroupListBeans = new ArrayList<>();

    /**
     * Index of the group expanded most recently, starting at 0; the expand listener uses it to
     * keep a single group open.
     */
    private int tagPosition = 0;

    public MenuDrawerPopupView(Context context) {
        super(context);
    }

    public MenuDrawerPopupView(Context context, OnMenuClickListener onMenuClickListener) {
        super(context);
        this.onMenuClickListener = onMenuClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_menu;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // The panel is 82.4% of the screen width, e.g. a 1080 px screen gives (int) 889.92 = 889
        // px.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) llContent.getLayoutParams();
        layoutParams1.width = (int) ((ScreenUtils.getScreenWidth() * 0.824));
        llContent.setLayoutParams(layoutParams1);
        myGroupAdapter = new MyGroupAdapter(getContext());
        srvManageList.setAdapter(myGroupAdapter);

        myGroupAdapter.setOnGroupClickListener(new MyGroupAdapter.OnGroupClickListener() {
            @Override
            public void OnGroupClick(View view, int childPosition) {
                // The preferences are written before the bus event is posted, so subscribers that
                // read them see the new selection; isAdmin is true only when getIsAdmin() equals
                // 1.
                SPStaticUtils.put("isGroup",true);
                SPStaticUtils.put("isAdmin",myGroupAdapter.getUserGroupTreeList().get(childPosition).getIsAdmin() == 1);
                SPStaticUtils.put("groupName",myGroupAdapter.getUserGroupTreeList().get(childPosition).getDataName());
                SPStaticUtils.put("selected_data_id",myGroupAdapter.getUserGroupTreeList().get(childPosition).getDataId());
                BusUtils.post("need_change_form");
                // The position is used directly as an index into the adapter's top-level tree list
                // for the role type, id and admin flag.
                onMenuClickListener.onUserGroupClick(myGroupAdapter.getUserGroupTreeList().get(childPosition).getRoleType(),myGroupAdapter.getUserGroupTreeList().get(childPosition).getDataId(),myGroupAdapter.getUserGroupTreeList().get(childPosition).getIsAdmin() == 1);
                dismiss();

            }

            @Override
            public void OnGroupExpandableClick(View view, int groupPosition) {
                if(srvManageList.isGroupExpanded(groupPosition)){
                    srvManageList.collapseGroup(groupPosition);
                } else {
                    srvManageList.expandGroup(groupPosition,true);
                }
            }

            @Override
            public void OnGroupUserClick(View view, int groupPosition) {

            }
        });

        srvManageList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a different group collapses the tracked one, e.g. with group 0 open,
                // expanding group 2 collapses 0 and sets tagPosition to 2; expanding the same
                // index again collapses nothing.
                if(tagPosition != groupPosition){
                    if(srvManageList.isGroupExpanded(tagPosition)){
                        srvManageList.collapseGroup(tagPosition);
                    }
                }
                tagPosition = groupPosition;
            }
        });

        llMySchedule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The own schedule is selected by storing user_id as the selected id, then
                // reported as roleType 1 with admin true.
                SPStaticUtils.put("isGroup",false);
                SPStaticUtils.put("selected_data_id",SPStaticUtils.getString("user_id"));
                BusUtils.post("need_change_form");
                onMenuClickListener.onUserGroupClick(1,SPStaticUtils.getString("user_id"),true);
                dismiss();
            }
        });


        swGroupSchedule.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Hiding the list uses GONE so it gives up its space; the choice is saved under
                // "swShowGroup".
                if(isChecked){
                    srvManageList.setVisibility(VISIBLE);
                } else {
                    srvManageList.setVisibility(GONE);
                }
                SPStaticUtils.put("swShowGroup",isChecked);
            }
        });
        // Restores the saved state, showing the group list when the key has never been written.
        if(SPStaticUtils.getBoolean("swShowGroup",true)){
            swGroupSchedule.setChecked(true);
        } else {
            swGroupSchedule.setChecked(false);

        }

        llGroupManage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(GroupManageActivity.class);
            }
        });

        getUserGroupList();
    }

    private void initView(){
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llMySchedule = (LinearLayout) findViewById(R.id.ll_my_schedule);
        cvBg = (CardView) findViewById(R.id.cv_bg);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        llGroupSchedule = (LinearLayout) findViewById(R.id.ll_group_schedule);
        swGroupSchedule = (SwitchButton) findViewById(R.id.sw_group_schedule);
        srvManageList = (NestedExpandableListView) findViewById(R.id.srv_manage_list);
        llGroupManage = (LinearLayout) findViewById(R.id.ll_group_manage);
    }

    public interface OnMenuClickListener{
        void onUserGroupClick(int roleType,String dataId,boolean isAdmin);
        void onCreateUserClick();
        void onScanClick();
        void onJoinGroupClick();
        void onCreateGroupClick();
    }

    private void checkSelected(List<UserGroupTreeListBean> userGroupListBeans){
        // With no selection stored, the id falls back to user_id, so the own-schedule row is
        // highlighted on first use.
        String dataId = SPStaticUtils.getString("selected_data_id",SPStaticUtils.getString("user_id"));
        if(dataId.equals(SPStaticUtils.getString("user_id"))){
            llMySchedule.setBackgroundColor(Color.parseColor("#50FFFFFF"));
            // A position of -1 leaves no group highlighted in the adapter.
            myGroupAdapter.setSelectedPos(-1);
        } else {
            llMySchedule.setBackgroundResource(R.drawable.selector_btn);
            // Groups are matched by dataId; for each match the first equal element's index, from
            // indexOf, is highlighted and expanded.
            for(UserGroupTreeListBean userGroupListBean: userGroupListBeans){
                if(StringUtils.equals(userGroupListBean.getDataId(),dataId)){
                    myGroupAdapter.setSelectedPos(userGroupListBeans.indexOf(userGroupListBean));
                    srvManageList.expandGroup(userGroupListBeans.indexOf(userGroupListBean));
                }
            }
        }
    }



    private void getUserGroupList() {
        // The anonymous OnHttpListener does nothing; the results are handled by the onSucceed and
        // onFail overrides below.
        EasyHttp.get(this)
                .api(new GetTeamAndMemberTreeListApi())
                .request(new HttpCallback<BaseResponse<List<UserGroupTreeListBean>>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }) {

                    @Override
                    public void onSucceed(BaseResponse<List<UserGroupTreeListBean>> result) {
                        // A null payload leaves the adapter holding whatever list it had before.
                        if(result.getData() != null){
                            myGroupAdapter.setUserGroupTreeList(result.getData());
                            // Group 0, when there is one, is opened before checkSelected. If the
                            // selected group is another one, expanding it collapses group 0
                            // through the expand listener.
                            if (!result.getData().isEmpty()) srvManageList.expandGroup(0);
                            checkSelected(result.getData());

                        } else {
                            userGroupListBeans.clear();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base HttpCallback handling runs first, then the local list is
                        // cleared.
                        super.onFail(e);
                        userGroupListBeans.clear();
                    }
                });
    }

}
