/*
 * Lets a user reserve one of an institution's courses. onCreate reads the institution id, sets up
 * the course list and asks the presenter for the first page. Results come back through
 * showCourses, appendCourses and the failure callbacks, which switch the empty view, the option
 * bar and load-more state; item clicks update the selection and the running total. Pay opens the
 * enrolment form for a result, and its returned info goes to submitOrder, which either opens the
 * paid order screen or, when the total is zero, asks the presenter to place the order directly.
 */
package com.obvirio.edumodule.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.ReserveCourseAdapter;
import com.obvirio.edumodule.course.AddEnrollInfoActivity;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.teacher.presenter.ReservePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReserveActivity extends ReloginActivity {
    /**
     * Institution id from the launch extra, reused for every first-page, retry and load-more
     * request.
     */
    private int instId;

    private RecyclerView courseList;
    private ReserveCourseAdapter courseAdapter;
    private TextView totalText;
    /**
     * Running amount shown in totalText. updateTotal maintains it, and submitOrder reads it to
     * choose between the paid and the free order path.
     */
    private float totalFee;
    private TextView emptyText;
    private LinearLayout optionLayout;

    public static final void launch(int instId) {
        ARouter.getInstance().build("/edu/reserveactivity").withInt("_inst_id", instId).navigation();
    }

    /**
     * In select mode the clicked course's fee is added or subtracted according to its entry in the
     * selected map; the click handler calls select before this method, so the map already reflects
     * the click. Outside select mode the total becomes that one course's fee. For example, with
     * fees 30 and 20 both selected the total is 50, and deselecting the 30 course leaves 20. A
     * missing map entry counts as unselected, and a negative result is clamped to 0.
     */
    private void updateTotal(int position) {
        if (courseAdapter != null) {
            if (courseAdapter.isSelectMode()) {
                Boolean selected = courseAdapter.getSelectedMap().get(position);
                CourseEntity course = courseAdapter.getData().get(position);
                if (selected == null || !selected) totalFee -= course.reserveFee;
                else totalFee += course.reserveFee;
            } else totalFee = courseAdapter.getData().get(position).reserveFee;
        }
        if (totalFee < 0) totalFee = 0f;
        totalText.setText(String.format(Locale.getDefault(), getString(R.string.edu_price_format_str), PriceFormatter.format(totalFee)));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.edu_reserve);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initCourseList() {
        courseAdapter = new ReserveCourseAdapter(null);
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0f)));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, courseList, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // The empty-view text starts unclickable. onLoadFailed makes it clickable so a tap reloads
        // the first page, and showCourses turns that off again.
        emptyText.setClickable(false);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReservePresenter) presenter).loadCourses(getUserToken(), instId);
            }
        });
        courseAdapter.setEmptyView(emptyView);
        courseList.setAdapter(courseAdapter);
        courseList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                courseAdapter.select(position);
                updateTotal(position);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the detail child view opens the course detail screen; other child clicks
                // are ignored.
                if (view.getId() == R.id.tv_reserve_course_item_detail) {
                    CourseEntity course = courseAdapter.getData().get(position);
                    CourseDetailActivity.openCourseDetail(course.id);
                }
            }
        });
        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ReservePresenter) presenter).loadMoreCourses(getUserToken(), instId);
            }
        }, courseList);
    }

    private void pay() {
        if (!UserPrefs.isLogin()) UserRouter.navigateToLogin(false);
        else {
            // Only a non-empty list outside select mode continues. The form is then started with
            // EDU_ID_REQUEST_CODE, and its reply is handled in onActivityResult.
            if (!courseAdapter.getData().isEmpty() && !courseAdapter.isSelectMode()) {
                int position = courseAdapter.getSelectedPosition();
                CourseEntity course = courseAdapter.getData().get(position);
                long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                // status 5 marks a course that is over; an end date <= 0 means no end date
                if (course.status == 5 || course.endDate > 0 && course.endDate < now) {
                    ToastUtils.showShortToast(getString(R.string.edu_coure_has_been_over));
                } else AddEnrollInfoActivity.start(this, EDU_ID_REQUEST_CODE);
            }
        }
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return createPresenter();
    }

    public void onReserveSuccess(PaySignEntity signEntity) {
        ToastUtils.showShortToast(getString(R.string.edu_reserve_success));
        finish();
    }

    public void showCourses(List<CourseEntity> courses, boolean end) {
        emptyText.setClickable(false);
        if (courses == null || courses.isEmpty()) {
            emptyText.setText(R.string.edu_no_data);
            if (optionLayout.getVisibility() == View.VISIBLE)
                optionLayout.setVisibility(View.GONE);
        } else {
            if (optionLayout.getVisibility() == View.GONE)
                optionLayout.setVisibility(View.VISIBLE);
        }
        courseAdapter.setNewData(courses);
        // Pages are treated as holding 10 courses. A null list, a short page such as 7 courses, or
        // the end flag each switch load-more off.
        if (end || courses == null || courses.size() < 10) courseAdapter.setEnableLoadMore(false);
        else courseAdapter.setEnableLoadMore(true);
        // With a non-empty list, the total is recomputed for position 0; outside select mode this
        // sets it to the first course's fee.
        if (courses != null && !courses.isEmpty()) updateTotal(0);
    }

    public void appendCourses(List<CourseEntity> courses, boolean end) {
        courseAdapter.addData(courses);
        // An appended page shorter than 10, or one flagged as the end, marks load-more finished;
        // otherwise another page can be requested.
        if (end || courses.size() < 10) courseAdapter.loadMoreEnd();
        else courseAdapter.loadMoreComplete();
    }

    public ReservePresenter createPresenter() {
        return new ReservePresenter();
    }

    public void onLoadFailed() {
        emptyText.setClickable(true);
        emptyText.setText(R.string.edu_load_failed_pls_try_again);
        // The option bar is hidden here, as it is for an empty list.
        if (optionLayout.getVisibility() == View.VISIBLE) optionLayout.setVisibility(View.GONE);
    }

    public void onLoadMoreFailed() {
        courseAdapter.loadMoreFail();
    }

    /**
     * Login and whether the selected course is over are checked again here, after the form
     * returns. A positive total sends the course to MakeOrderAndPayActivity with goods type 6 and
     * waits on MAKE_ORDER_REQUEST_CODE. A zero total skips payment and passes the form's phone,
     * name and remark straight to the presenter's makeOrder. In select mode neither branch does
     * anything.
     */
    private void submitOrder(OrderPostInfoEntity postInfo) {
        if (UserPrefs.isLogin()) {
            if (totalFee > 0) {
                if (!courseAdapter.isSelectMode()) {
                    int position = courseAdapter.getSelectedPosition();
                    CourseEntity course = courseAdapter.getData().get(position);
                    if (course.status == 5 || course.endDate > 0 && course.endDate < Calendar.getInstance(Locale.getDefault()).getTimeInMillis()) {
                        ToastUtils.showShortToast(getString(R.string.edu_coure_has_been_over));
                        return;
                    }
                    postInfo.goodsId = course.id;
                    postInfo.goodsType = 6;
                    MakeOrderAndPayActivity.launchForResult(postInfo, this, MAKE_ORDER_REQUEST_CODE);
                }
            } else {
                if (!courseAdapter.isSelectMode()) {
                    int position = courseAdapter.getSelectedPosition();
                    CourseEntity course = courseAdapter.getData().get(position);
                    ((ReservePresenter) presenter).makeOrder(getUserToken(), course.id, -1, 6, postInfo.tel, postInfo.name, postInfo.remark, null);
                }
            }
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    private static final int EDU_ID_REQUEST_CODE = 1000;
    private static final int MAKE_ORDER_REQUEST_CODE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDU_ID_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A result without the serialized info falls through to a toast asking the
                        // user to add the enrolment info again. The inner break skips that toast
                        // when the info is present.
                        OrderPostInfoEntity postInfo = (OrderPostInfoEntity) data.getSerializableExtra("_added_info");
                        if (postInfo != null) {
                            submitOrder(postInfo);
                            break;
                        }
                    }
                    ToastUtils.showShortToast(getString(R.string.edu_pls_add_enroll_info_again));
                }
                break;
            case MAKE_ORDER_REQUEST_CODE:
                // A successful paid order closes this screen; any other result leaves it open.
                if (resultCode == RESULT_OK) finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        initToolbar();
        instId = getIntent().getIntExtra("_inst_id", -1);
        // A missing extra yields -1. In that case a toast is shown and onCreate returns before the
        // list and pay button are set up, so no course request is sent.
        if (instId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        courseList = (RecyclerView) findViewById(R.id.rv_reserve_course);
        totalText = (TextView) findViewById(R.id.tv_reserve_total_amount);
        Button payButton = (Button) findViewById(R.id.btn_reserve_pay);
        optionLayout = (LinearLayout) findViewById(R.id.ll_reserve_option);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // The list and adapter are created before the first load, so showCourses has an adapter
        // and empty view to fill.
        initCourseList();
        ((ReservePresenter) presenter).loadCourses(getUserToken(), instId);
    }
}
