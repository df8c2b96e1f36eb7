/*
 * Builds a repeating shift sequence for a team and submits it as a cycle schedule, optionally also
 * saved as a named template. Tapping a cell in the shift grid (srvShift) appends that shift to the
 * loop grid (srvLoopShift), and tapping a loop cell removes it; choosing a saved template replaces
 * the loop outright. The user picks start and end dates and selects members, then the button runs
 * one of two submit paths that fill the shared groupCycleShiftApi. On success the screen posts a
 * "cycle_schedule" bus event and finishes, and a "shift_change" bus event reloads the shift grid.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.adapter.GroupShiftLoopMemberAdapter;
import com.dl.schedule.adapter.ShiftLoopAdapter;
import com.dl.schedule.adapter.ShiftLoopTemplateAdapter;
import com.dl.schedule.adapter.ShiftMainAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupShiftLoopMemberBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.ShiftLoopTemplateListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateCycleShiftBeanAndApi;
import com.dl.schedule.http.api.DeleteCycleScheduleItemApi;
import com.dl.schedule.http.api.GetGroupMemberListApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.GetShiftLoopTemplateApi;
import com.dl.schedule.http.api.GetShiftLoopTemplateItemApi;
import com.dl.schedule.http.api.GroupCycleShiftApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.widget.SwitchButton;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupShiftLoopActivity extends BaseActivity {

	private ConstraintLayout	clShiftStartTime;
	private TextView			tvStartTimeTitle;
	private ImageView			ivSelected;
	private TextView			tvStartTime;
	private ConstraintLayout	clShiftEndTime;
	private TextView			tvEndTimeTitle;
	private ImageView			ivEndSelected;
	private TextView			tvEndTime;
	private String				data_id;
	/**
	 * Set only by the date pickers, in zero-padded yyyy-MM-dd form; stays null until picked, and
	 * both submit paths refuse to send while it is empty.
	 */
	private String				startDate;
	private String				endDate;
	private SwipeRecyclerView	srvShift;
	/**
	 * Every outcome of getShift leaves new ShiftListBean(1) as the last entry, after the fetched
	 * shifts or alone.
	 */
	private List<ShiftListBean>	shiftListBeans		= new ArrayList<>();
	private ShiftMainAdapter	shiftMainAdapter;
	private SwipeRecyclerView	srvLoopShift;
	private ShiftLoopAdapter	loopAdapter;
	/**
	 * Order is the cycle order sent to the server; the same shift may appear several times, and
	 * getTemplateItem swaps in a new list instance.
	 */
	private List<ShiftListBean>	loopListBeans		= new ArrayList<>();
	private RecyclerView		rvShiftLoopTemplate;
	private ShiftLoopTemplateAdapter shiftLoopTemplateAdapter;
	private List<ShiftLoopTemplateListBean> shiftLoopTemplateListBeans;
	private SwitchButton		swbSave;
	private Button				btnLoopSchedule;
	private String				team_id;
	private RecyclerView		rvGroupMember;

	private GroupCycleShiftApi	groupCycleShiftApi	= new GroupCycleShiftApi();
	/**
	 * Both id lists are cleared and rebuilt on each submit attempt, and the same list instances
	 * are handed to groupCycleShiftApi.
	 */
	private List<String>		loop_shift_ids		= new ArrayList<>();
	private List<String>		loop_user_ids		= new ArrayList<>();
	private GroupShiftLoopMemberAdapter groupShiftLoopMemberAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_shifit_loop;
	}

	@Override
	protected void init() {
		super.init();
		data_id = getIntent().getStringExtra("data_id");
		// Used for the member list, the template list and the submitted schedule; null if the
		// intent carries no such extra.
		team_id = getIntent().getStringExtra("team_id");
	}

	@Override
	protected void initView() {
		setTitle("团队周期排班");
		srvLoopShift = findViewById(R.id.srv_loop_shift);
		clShiftStartTime = findViewById(R.id.cl_shift_start_time);
		tvStartTimeTitle = findViewById(R.id.tv_start_time_title);
		ivSelected = findViewById(R.id.iv_selected);
		tvStartTime = findViewById(R.id.tv_start_time);
		clShiftEndTime = findViewById(R.id.cl_shift_end_time);
		tvEndTimeTitle = findViewById(R.id.tv_end_time_title);
		ivEndSelected = findViewById(R.id.iv_end_selected);
		tvEndTime = findViewById(R.id.tv_end_time);
		srvShift = findViewById(R.id.srv_shift);
		rvShiftLoopTemplate = findViewById(R.id.rv_shift_loop_template);
		swbSave = findViewById(R.id.swb_save);
		btnLoopSchedule = findViewById(R.id.btn_loop_schedule);
		rvGroupMember = findViewById(R.id.rv_group_member);

		clShiftStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartPicker();
			}
		});
		clShiftEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEndPicker();
			}
		});
		btnLoopSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With the switch on, the name prompt comes first and the template path runs only
				// on confirm; an empty name is rejected there.
				if(swbSave.isChecked()){
					new XPopup.Builder(getActivityContext())
							.asInputConfirm("请输入模板名称", "", new OnInputConfirmListener() {
								@Override
								public void onConfirm(String text) {
									createCycleSchedulingTemplate(text);
								}
							})
							.show();
				}else {
					createCycleShift();
				}
			}
		});
	}

	@Override
	protected void initData() {

		groupShiftLoopMemberAdapter = new GroupShiftLoopMemberAdapter();
		groupShiftLoopMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void OnItemClick(View view, int position) {
				// Selection state lives in the adapter's member beans and is read back through
				// isSelected by getSelectedUsers at submit time.
				groupShiftLoopMemberAdapter.setMemberSelected(position);
			}
		});
		rvGroupMember.setAdapter(groupShiftLoopMemberAdapter);
		rvGroupMember.setLayoutManager(new GridLayoutManager(getActivityContext(), 5));
		shiftMainAdapter = new ShiftMainAdapter();
		loopAdapter = new ShiftLoopAdapter(loopListBeans);
		srvLoopShift.setOnItemClickListener(new com.yanzhenjie.recyclerview.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// Removes by position, so with a loop of [A, B, A] tapping position 1 leaves [A,
				// A].
				loopListBeans.remove(position);
				loopAdapter.setShiftListBeans(loopListBeans);
			}
		});
		srvLoopShift.setAdapter(loopAdapter);
		srvLoopShift.setLayoutManager(new GridLayoutManager(getActivityContext(), 6));
		srvShift.setAdapter(shiftMainAdapter);
		srvShift.setLayoutManager(new GridLayoutManager(getActivityContext(), 6));

		shiftMainAdapter.setShiftListBeans(shiftListBeans);
		shiftMainAdapter.setShiftListClickListener(new ShiftMainAdapter.ShiftListClickListener() {
			@Override
			public void onShiftClick(View itemView, int position) {
				// Reads from the adapter's current list, which getShift replaces, so the tapped
				// position matches what is shown; tapping A twice appends it twice.
				loopListBeans.add((ShiftListBean) shiftMainAdapter.getShiftListBeans().get(position));
				loopAdapter.setShiftListBeans(loopListBeans);
			}

			@Override
			public void onShiftDeleteClick(View itemView, int position) {

			}

			@Override
			public void onShiftRecycleClick(View itemView, int position) {

			}

			@Override
			public void onShiftAddClick(View itemView, int position) {
				// The grid is not reloaded here; checkShift reloads it when a "shift_change" event
				// arrives.
				ActivityUtils.startActivity(ShiftListActivity.class);
			}
		});
		// Shifts are fetched by the stored user id with role_type 1, while templates are fetched
		// by team_id with role_type 2.
		getShift(SPStaticUtils.getString("user_id"), 1);
		// shiftLoopTemplateListBeans is never assigned in this class, so the adapter gets its data
		// only from getCommonTemplate.
		shiftLoopTemplateAdapter = new ShiftLoopTemplateAdapter(shiftLoopTemplateListBeans);
		rvShiftLoopTemplate.setAdapter(shiftLoopTemplateAdapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvShiftLoopTemplate.setLayoutManager(linearLayoutManager);
		shiftLoopTemplateAdapter.setOnTemplateClickListener(new ShiftLoopTemplateAdapter.OnTemplateClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				//通过cycle_schedule_id查询模板的班次信息
				getTemplateItem(shiftLoopTemplateAdapter.getShiftLoopTemplateListBeans().get(position).getCycleScheduleId());
			}

			@Override
			public void onDeleteClick(View view, int position) {
				// After a successful delete, deleteTemplateItem reloads the whole template list
				// rather than removing the row locally.
				deleteTemplateItem(shiftLoopTemplateAdapter.getShiftLoopTemplateListBeans().get(position).getCycleScheduleId());
			}
		});
		// Both requests are asynchronous and each fills its own adapter, so their responses can
		// arrive in either order.
		getCommonTemplate();
		getGroupMember(team_id);
	}

	public void showStartPicker() {
		DialogConfig.setDialogStyle(0);
		DatePicker picker = new DatePicker(this);
		DateWheelLayout wheelLayout = picker.getWheelLayout();
		wheelLayout.setDateMode(0);// 设置模式：选择年月日
		wheelLayout.setDateLabel("年", "月", "日");// 设置单位
		picker.setOnDatePickedListener(new OnDatePickedListener() {
			@Override
			public void onDatePicked(int year, int month, int day) {

				// Month and day are joined unpadded, e.g. month 3 becomes "3"; parsing with
				// yyyy-MM-dd and formatting with %tF yields the padded form "03", which is what
				// startDate stores.
				tvStartTime.setText(String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day),"yyyy-MM-dd")));
				startDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day),"yyyy-MM-dd"));
			}
		});
		picker.show();
	}

	public void showEndPicker() {
		DialogConfig.setDialogStyle(0);
		DatePicker picker = new DatePicker(this);
		DateWheelLayout wheelLayout = picker.getWheelLayout();
		wheelLayout.setDateMode(0);// 设置模式：选择年月日
		wheelLayout.setDateLabel("年", "月", "日");// 设置单位
		picker.setOnDatePickedListener(new OnDatePickedListener() {
			@Override
			public void onDatePicked(int year, int month, int day) {

				// Same conversion as the start picker; nothing compares the end date with the
				// start date.
				tvEndTime.setText(String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day),"yyyy-MM-dd")));
				endDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day),"yyyy-MM-dd"));

			}
		});
		picker.show();
	}

	/**
	 * Success with data replaces the field with the server's list and appends the trailing entry
	 * to it; null data or failure clears the existing list and keeps only the trailing entry, so
	 * the grid never ends up without it.
	 */
	private void getShift(String data_id,int role_type) {
		EasyHttp.post(this)
				.api(new GetShiftListApi()
						.setData_id(data_id)
						.setRole_type(role_type))
				.request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(new OnHttpListener() {
					@Override
					public void onSucceed(Object result) {
					}

					@Override
					public void onFail(Exception e) {

					}
				}) {
					@Override
					public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
						if (result.getData() != null) {
							shiftListBeans = result.getData();
							shiftListBeans.add(new ShiftListBean(1));
							shiftMainAdapter.setShiftListBeans(shiftListBeans);

						} else {
							ToastUtils.show("暂无班次");

							shiftListBeans.clear();
							shiftListBeans.add(new ShiftListBean(1));
							shiftMainAdapter.setShiftListBeans(shiftListBeans);
						}
					}

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						shiftListBeans.clear();
						shiftListBeans.add(new ShiftListBean(1));
						shiftMainAdapter.setShiftListBeans(shiftListBeans);
					}
				});
	}

	/**
	 * Checks run in a fixed order (loop not empty, start date, end date, then shift ids and
	 * selected users), and the first failing check shows its toast and stops the send.
	 */
	public void createCycleShift(){

		if(loopListBeans == null || loopListBeans.size() == 0){
			ToastUtils.show("请添加周期排班信息");
			return;
		}else {
			if(StringUtils.isEmpty(startDate)){
				ToastUtils.show("请设置开始日期");
				return;
			}

			if(StringUtils.isEmpty(endDate)){
				ToastUtils.show("请设置结束日期");
				return;
			}
			// Cleared explicitly because a template submit earlier on this screen may have left a
			// name in the shared request.
			groupCycleShiftApi.setCycle_schedule_name(null);
			groupCycleShiftApi.setTeam_id(team_id);
			groupCycleShiftApi.setStart_date(startDate);
			groupCycleShiftApi.setEnd_date(endDate);

			convert2ItemList(loopListBeans);
			// If the member list has not loaded, getSelectedUsers shows its own toast and returns
			// without rebuilding loop_user_ids.
			getSelectedUsers();

			if(loop_shift_ids == null || loop_shift_ids.size() == 0){
				ToastUtils.show("请添加周期排班信息");
				return;
			}


			if(loop_user_ids == null || loop_user_ids.size() == 0){
				ToastUtils.show("请选择周期排班的人员信息");
				return;
			}
			groupCycleShiftApi.setShit_id_list(loop_shift_ids);
			groupCycleShiftApi.setUser_id_list(loop_user_ids);

			// groupCycleShiftApi is one object shared across submits. The template name is
			// cleared above, so a plain submit saves no template.
			EasyHttp.post(this).api(groupCycleShiftApi).request(new HttpCallback<BaseResponse<Object>>(this) {

				@Override
				public void onSucceed(BaseResponse<Object> result) {
					// Other screens subscribed to "cycle_schedule" are notified before this one
					// closes.
					BusUtils.post("cycle_schedule");
					GroupShiftLoopActivity.this.finish();
				}

				@Override
				public void onFail(Exception e) {
					super.onFail(e);
				}
			});
		}
	}


	/**
	 * Rebuilds loop_shift_ids in loop order, keeping duplicates: a loop of [A, B, A] gives [idA,
	 * idB, idA]. On null or empty input it returns null without clearing, and callers read the
	 * field instead of the return value.
	 */
	private List<String> convert2ItemList(List<ShiftListBean> list) {

		if (list == null || list.size() == 0) {
			return null;
		}
		loop_shift_ids.clear();
		for (ShiftListBean bean : list) {

			loop_shift_ids.add(bean.getShiftId());
		}
		return loop_shift_ids;
	}

	/**
	 * Copies colour, icon, id, name and start and end times from each template item into a new
	 * bean; returns null for empty input, which getTemplateItem avoids by handling the empty case
	 * itself.
	 */
	private List<ShiftListBean> convert2ShiftListBean(List<CreateCycleShiftBeanAndApi.ItemList> list) {

		if (list == null || list.size() == 0) {
			return null;
		} else {
			List<ShiftListBean> shiftListBeans = new ArrayList<>();
			for (CreateCycleShiftBeanAndApi.ItemList item : list) {
				shiftListBeans.add(new ShiftListBean(item.getColor(), item.getIcon(), item.getShift_id(), item.getShift_name(), item.getStart_time(), item.getEnd_time()));
			}


			return shiftListBeans;
		}
	}

	/**
	 * Follows the same order of checks as createCycleShift, but first rejects an empty name and
	 * then sends the name with the request.
	 */
	private void createCycleSchedulingTemplate(String template_name){
		if(StringUtils.isEmpty(template_name)){
			ToastUtils.show("请设置周期排班名称");
			return;
		}
		if(loopListBeans == null || loopListBeans.size() == 0){
			ToastUtils.show("请添加周期排班信息");
			return;
		}else {

			if(StringUtils.isEmpty(startDate)){
				ToastUtils.show("请设置开始日期");
				return;
			}

			if(StringUtils.isEmpty(endDate)){
				ToastUtils.show("请设置结束日期");
				return;
			}
			groupCycleShiftApi.setCycle_schedule_name(template_name);
			groupCycleShiftApi.setTeam_id(team_id);
			groupCycleShiftApi.setStart_date(startDate);
			groupCycleShiftApi.setEnd_date(endDate);

			convert2ItemList(loopListBeans);
			getSelectedUsers();
			if(loop_shift_ids == null || loop_shift_ids.size() == 0){
				ToastUtils.show("请添加周期排班信息");
				return;
			}

			if(loop_user_ids == null || loop_user_ids.size() == 0){
				ToastUtils.show("请选择周期排班的人员信息");
				return;
			}
			groupCycleShiftApi.setShit_id_list(loop_shift_ids);
			groupCycleShiftApi.setUser_id_list(loop_user_ids);

			EasyHttp.post(this).api(groupCycleShiftApi).request(new HttpCallback<BaseResponse<Object>>(this) {

				@Override
				public void onSucceed(BaseResponse<Object> result) {
					// Both submit paths end the same way, so a listener cannot tell whether a
					// template was also saved.
					BusUtils.post("cycle_schedule");
					GroupShiftLoopActivity.this.finish();
				}

				@Override
				public void onFail(Exception e) {
					super.onFail(e);
				}
			});
		}

	}

	/**
	 * Collects getRelatedUserId of every selected member in adapter order; with no member selected
	 * the list ends up empty and the caller shows its toast.
	 */
	private void getSelectedUsers(){

		if(groupShiftLoopMemberAdapter == null || groupShiftLoopMemberAdapter.getMemberBeans() == null || groupShiftLoopMemberAdapter.getMemberBeans().size() == 0){
			ToastUtils.show("未获取到人员信息，请稍候再试");
			return;
		}

		loop_user_ids.clear();

		for(GroupShiftLoopMemberBean bean : groupShiftLoopMemberAdapter.getMemberBeans()){

			if(bean.isSelected()){
				loop_user_ids.add(bean.getRelatedUserId());
			}
		}
	}

	private void getGroupMember(String team_id){

		EasyHttp.get(this).api(new GetGroupMemberListApi().setTeam_id(team_id)).request(new HttpCallback<BaseResponse<List<GroupShiftLoopMemberBean>>>(this) {
			@Override
			public void onSucceed(BaseResponse<List<GroupShiftLoopMemberBean>> result) {

				// A null member list leaves the grid as it was, so members stay unselectable until
				// a later successful load.
				if(result.getData() != null){

					groupShiftLoopMemberAdapter.setMemberBeans(result.getData());
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});

	}

	private void getCommonTemplate(){

		EasyHttp.post(this).api(new GetShiftLoopTemplateApi()
				.setData_id(team_id)
				.setRole_type(2)).request(new HttpCallback<BaseResponse<List<ShiftLoopTemplateListBean>>>(this) {
			@Override
			public void onSucceed(BaseResponse<List<ShiftLoopTemplateListBean>> result) {
				// The response data is passed on as is, including null.
				shiftLoopTemplateAdapter.setShiftLoopTemplateListBeans(result.getData());
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});
	}

	/**
	 * A loaded template replaces the whole loop, discarding shifts the user had added; null data
	 * leaves the loop unchanged, while an empty list clears it.
	 */
	private void getTemplateItem(String schedule_id){

		EasyHttp.get(this).api(new GetShiftLoopTemplateItemApi().setCycle_schedule_id(schedule_id)).request(new HttpCallback<BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>>>(this) {
			@Override
			public void onSucceed(BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>> result) {
				if(result.getData() != null){
					// The new list is handed to the adapter on the next line, so taps on the loop
					// grid and the later submit both work on the template's shifts.
					loopListBeans = result.getData().isEmpty() ? new ArrayList<ShiftListBean>() : convert2ShiftListBean(result.getData());
					loopAdapter.setShiftListBeans(loopListBeans);
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});
	}

	private void deleteTemplateItem(String schedule_id){

		// Success only triggers a reload; the response body is not read.
		EasyHttp.post(this).api(new DeleteCycleScheduleItemApi().setCycle_schedule_id(schedule_id)).request(new HttpCallback<BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>>>(this) {
			@Override
			public void onSucceed(BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>> result) {
				ToastUtils.show("删除成功");
				getCommonTemplate();
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
			}
		});
	}

	/**
	 * Delivered on the main thread because it updates the adapter; the loop list is not touched,
	 * so loop entries keep their old bean copies.
	 */
	@BusUtils.Bus(tag = "shift_change", threadMode = BusUtils.ThreadMode.MAIN)
	public void checkShift(){
		getShift(SPStaticUtils.getString("user_id"),1);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration makes checkShift reachable through the "shift_change" tag until onDestroy
		// unregisters it.
		BusUtils.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusUtils.removeSticky("sound_change");
		BusUtils.unregister(this);
	}
}
