/*
 * Builds the personal center view by combining four sources: the user's profile, enrolled courses
 * and communities from the server, and an unread message total from the local XMPP database. The
 * combiner folds them into one PersonalInfoEntity, adding the local unread count to the profile's
 * message count, and otherwise reports the first failing response code. The subscription is tied
 * to the fragment's DESTROY_VIEW event, moves work between IO and main threads, and disposes
 * itself after completing or failing.
 */
package com.obvirio.usermodule.general.presenter;

import com.obvirio.common.AppApplication;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.CommunityEntity;
import com.obvirio.usermodule.entity.CourseEntity;
import com.obvirio.usermodule.entity.PersonalInfoEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;
import com.obvirio.usermodule.general.PersonalCenterFragment;
import com.obvirio.usermodule.presenter.UserPresenterProvider;
import com.obvirio.xmpp.db.XmppDatabase;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function4;

import java.util.ArrayList;

public class PersonalInfoPresenter extends UserPresenterProvider<PersonalCenterFragment> {
    /**
     * Reads the unread total for the given account from the local database and adapts it to a
     * Flowable, buffering values so it can be zipped with the network calls.
     */
    private Flowable<Integer> getUnreadCount(String accountId){
        return XmppDatabase.getInstance()
                .sumResult(accountId)
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    public void loadPersonalInfo(final String userGuid, final String accountId) {
        // zip emits only when every source has produced an item, so further unread count values
        // without matching network responses produce no new result.
        Flowable.zip(
                model.getUserInfo(userGuid),
                model.getEnrolledCourses(userGuid, -1, 1),
                model.getCommunities(userGuid, 1),
                getUnreadCount(accountId),
                new Function4<BaseHttpResult<UserInfoEntity>,
                        BaseHttpResult<BaseListEntity<CourseEntity>>,
                        BaseHttpResult<BaseListEntity<CommunityEntity>>,
                        Integer,
                        BaseHttpResult<PersonalInfoEntity>>() {
                            @Override
                            public BaseHttpResult<PersonalInfoEntity> apply(BaseHttpResult<UserInfoEntity> userInfoEntityBaseHttpResult,
                                    BaseHttpResult<BaseListEntity<CourseEntity>> courseEntityBaseHttpResult,
                                    BaseHttpResult<BaseListEntity<CommunityEntity>> communityEntityBaseHttpResult,
                                                                   Integer unreadCount) {

                                BaseHttpResult<PersonalInfoEntity> result = new BaseHttpResult<>();

                                // code 3301 from the community request is treated as an empty community list
                                if(userInfoEntityBaseHttpResult.code == 200 &&
                                        courseEntityBaseHttpResult.code == 200 &&
                                        (    communityEntityBaseHttpResult.code == 3301 ||
                                            communityEntityBaseHttpResult.code == 200)) {

                                    result.code = 200;
                                    result.codeInfo = AppApplication.getAppContext().getString(R.string.user_successful_operation);

                                    PersonalInfoEntity pInfo = new PersonalInfoEntity();

                                    pInfo.userInfo = userInfoEntityBaseHttpResult.data;
                                    // Only a positive local count is added; null or zero leaves
                                    // the server's msgCount unchanged. The addition writes into
                                    // the profile object taken from the response itself.
                                    if(unreadCount != null && unreadCount > 0){
                                        pInfo.userInfo.msgCount = pInfo.userInfo.msgCount + unreadCount.intValue();
                                    }
                                    pInfo.courseList = courseEntityBaseHttpResult.data.list;
                                    // A 3301 response is not read for data, so an empty list is
                                    // supplied instead of reading the list from that response.
                                    if(communityEntityBaseHttpResult.code == 3301){
                                        pInfo.communityList = new ArrayList<>();
                                    }
                                    else {
                                        pInfo.communityList = communityEntityBaseHttpResult.data.list;
                                    }

                                    result.data = pInfo;
                                }
                                else if(userInfoEntityBaseHttpResult.code != 200){
                                    result.code = userInfoEntityBaseHttpResult.code;
                                    result.codeInfo = userInfoEntityBaseHttpResult.codeInfo;
                                }
                                else if(courseEntityBaseHttpResult.code != 200){
                                    result.code = courseEntityBaseHttpResult.code;
                                    result.codeInfo = courseEntityBaseHttpResult.codeInfo;
                                }
                                else {
                                    result.code = communityEntityBaseHttpResult.code;
                                    result.codeInfo = communityEntityBaseHttpResult.codeInfo;
                                }

                                return result;
                            }
                        })
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<PersonalInfoEntity>(view) {
                    // Shows the merged entity; the two overrides below keep the base handling and
                    // then dispose this subscriber once the stream ends either way.
                    @Override
                    protected void onSuccess(PersonalInfoEntity personalInfo) {
                        view.showPersonalInfo(personalInfo);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dispose();
                    }
                });
    }
}
