/*
 * Task page data: today's sign-in flag, the sign-in days, and the tasks that can still be done.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

import java.util.List;

/**
 * 任务（我的）
 */
public class TaskEntity extends BaseEntity {
    public boolean hasBeenSignIn;//标记当天是否已签到
    public List<SignInRecordEntity> signInRecords;  //签到记录
    public List<TaskCanDoEntity> canDoTasks;    //可做任务
}
