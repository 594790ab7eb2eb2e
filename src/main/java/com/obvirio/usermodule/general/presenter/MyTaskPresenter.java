/*
 * Loads the task screen by pairing two user requests, a sign-in history and a list of doable
 * tasks, and merging them into one TaskEntity for the activity; it also sends a sign-in request.
 * The sign-in history is first reshaped into seven daily entries ending today, and the combiner
 * reads the seventh entry to decide whether the user has signed in today. Both calls are bound to
 * the activity's DESTROY event and moved from IO to the main thread before their results reach the
 * view through onTaskLoaded or onSignSuccess.
 */
package com.obvirio.usermodule.general.presenter;

import com.obvirio.common.AppApplication;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.util.DateUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.SignInRecordEntity;
import com.obvirio.usermodule.entity.SignResultEntity;
import com.obvirio.usermodule.entity.TaskCanDoEntity;
import com.obvirio.usermodule.entity.TaskEntity;
import com.obvirio.usermodule.general.MyTaskActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyTaskPresenter extends UserPresenterProvider<MyTaskActivity> {
    /**
     * Maps a Calendar.DAY_OF_WEEK value to its short weekday label; any value outside MONDAY to
     * SUNDAY falls through the switch and yields the empty string.
     */
    private String toWeekName(int weekDay){
        String day = "";
        switch (weekDay) {
            case Calendar.MONDAY:
                day = "周一";
                break;
            case Calendar.TUESDAY:
                day = "周二";
                break;
            case Calendar.WEDNESDAY:
                day = "周三";
                break;
            case Calendar.THURSDAY:
                day = "周四";
                break;
            case Calendar.FRIDAY:
                day = "周五";
                break;
            case Calendar.SATURDAY:
                day = "周六";
                break;
            case Calendar.SUNDAY:
                day = "周日";
                break;
        }

        return day;
    }

    // Builds the last seven days (ending today), marking the days found in the server records
    private List<SignInRecordEntity> buildSignInRecords(List<SignInRecordEntity> srcData){
        List<SignInRecordEntity> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Starting one day before the window lets the loop add a day before reading the date: if
        // today is the 10th, the calendar starts at the 3rd and the loop yields the 4th through
        // the 10th, each keeping the current time of day.
        calendar.add(Calendar.DAY_OF_MONTH, -7);

        for(int i=0 ;i<7; i++){
            SignInRecordEntity entity = new SignInRecordEntity();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            entity.date = calendar.getTimeInMillis();
            entity.week = toWeekName(calendar.get(Calendar.DAY_OF_WEEK));
            // Matching is by calendar day through DateUtils.isSameDay, so the server's time of day
            // is ignored; the first match ends the scan, duplicate server records change nothing,
            // and an empty list leaves all seven days unsigned.
            for(int j=0; j < srcData.size(); j++){
                SignInRecordEntity entitySignIn = srcData.get(j);
                if(DateUtils.isSameDay(entity.date, entitySignIn.date)){
                    entity.isSignIn = true;
                    break;
                }
            }

            result.add(entity);
        }

        return result;
    }

    private Flowable<BaseHttpResult<List<SignInRecordEntity>>> fetchSignInRecords(String userGuid) {
        return model.getSignInRecords(userGuid)
                .flatMap(new Function<BaseHttpResult<List<SignInRecordEntity>>,
                            Publisher<BaseHttpResult<List<SignInRecordEntity>>>>() {
                    @Override
                    public Publisher<BaseHttpResult<List<SignInRecordEntity>>> apply(BaseHttpResult<List<SignInRecordEntity>> httpResult) {
                        // Only a 200 response is reshaped; any other code becomes an ApiException
                        // error, which ends the zip in loadTasks with that error instead of a
                        // combined result.
                        if(httpResult.code == 200){
                            // The raw server records are replaced in place by the seven-day list,
                            // so downstream code sees seven entries in date order with today last.
                            httpResult.data = buildSignInRecords(httpResult.data);
                            return Flowable.just(httpResult);
                        }
                        else{
                            return Flowable.error(new ApiException(httpResult.code, httpResult.codeInfo));
                        }
                    }
                });
    }

    private Flowable<BaseHttpResult<List<TaskCanDoEntity>>> fetchCanDoTasks(String userGuid) {
        return model.getTaskList(userGuid, null);
    }

    public void loadTasks(String userGuid) {
        // zip waits for one response from each request and hands both to the combiner together; if
        // either request fails, the whole call fails.
        Flowable.zip(
                fetchSignInRecords(userGuid),
                fetchCanDoTasks(userGuid),
                new BiFunction<BaseHttpResult<List<SignInRecordEntity>>, BaseHttpResult<List<TaskCanDoEntity>>, BaseHttpResult<TaskEntity>>() {
                            @Override
                            public BaseHttpResult<TaskEntity> apply(BaseHttpResult<List<SignInRecordEntity>> signInResult,
                                                                    BaseHttpResult<List<TaskCanDoEntity>> canDoTasksResult) {
                                BaseHttpResult<TaskEntity> httpResultTask = new BaseHttpResult<>();
                                // A merged TaskEntity is built only when both codes are 200;
                                // otherwise the sign-in code is reported first, then the task-list
                                // code, and data stays unset.
                                if(signInResult.code == 200 &&
                                        canDoTasksResult.code == 200) {

                                    // The size check guards the get(6) below; a list of any other
                                    // length leaves hasBeenSignIn false.
                                    TaskEntity task = new TaskEntity();
                                    // the last record is today
                                    if(signInResult.data.size() == 7 &&
                                            signInResult.data.get(6).isSignIn) {
                                        task.hasBeenSignIn = true;
                                    }
                                    task.signInRecords = signInResult.data;
                                    task.canDoTasks = canDoTasksResult.data;

                                    httpResultTask.code = 200;
                                    httpResultTask.codeInfo = AppApplication.getAppContext().getString(R.string.user_successful_operation);
                                    httpResultTask.data = task;
                                }
                                else if(signInResult.code != 200) {
                                    httpResultTask.code = signInResult.code;
                                    httpResultTask.codeInfo = signInResult.codeInfo;
                                }
                                else {
                                    httpResultTask.code = canDoTasksResult.code;
                                    httpResultTask.codeInfo = canDoTasksResult.codeInfo;
                                }

                                return httpResultTask;
                            }
                        })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<TaskEntity>(view) {
                    // The subscriber receives the TaskEntity and passes it to the activity; the
                    // bind above stops delivery once the activity reaches DESTROY.
                    @Override
                    protected void onSuccess(TaskEntity task) {
                        view.onTaskLoaded(task);
                    }
                });
    }

    public void signIn(String userGuid) {
        model.signIn(userGuid)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<SignResultEntity>(view) {
                    // Shows progress while the sign-in request runs and hands the server's
                    // SignResultEntity to the activity on success.
                    @Override
                    protected void onSuccess(SignResultEntity signResult) {
                        view.onSignSuccess(signResult);
                    }
                });
    }
}
