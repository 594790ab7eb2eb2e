/*
 * Loads the learning-circle feed for StudyCommunityFragment in pages and sends like or unlike
 * requests for its comments. The first page is zipped with the top posts so both arrive as one
 * list, and later pages are appended. The page field carries the next page number between the two
 * load methods. Comment likes go through a separate CommentModel that detachView clears.
 */
package com.obvirio.edumodule.social.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.obvirio.edumodule.social.StudyCommunityFragment;

import io.reactivex.functions.BiFunction;
import io.reactivex.Flowable;

import java.util.List;

/**
 * 学习圈
 */
public class StudyCommunityPresenter extends EduBasePresenter<StudyCommunityFragment> {
    /**
     * Next page to request. loadStudyCommunity resets it to 1, and only a successful response
     * advances it, so a failed load-more retries the same page.
     */
    private int page = 1;
    private CommentModel commentModel = new CommentModel();

    /**
     * Page 1 is paired with the top posts from fetchTopCommunities. The combiner below needs both
     * responses before the view gets anything.
     */
    public void loadStudyCommunity(String userToken) {
        this.page = 1;
        model.getCommunityList(userToken, page)
                .zipWith(fetchTopCommunities(userToken), new BiFunction<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>, BaseHttpResult<List<StudyCommunityEntity>>, BaseHttpResult<BaseListEntity<StudyCommunityEntity>>>() {
                    @Override
                    public BaseHttpResult<BaseListEntity<StudyCommunityEntity>> apply(BaseHttpResult<BaseListEntity<StudyCommunityEntity>> baseListEntityBaseHttpResult, BaseHttpResult<List<StudyCommunityEntity>> listBaseHttpResult) {
                        // Top posts are merged only when both responses have code 200, and they go
                        // in front of the items in the page's own list: top [A, B] with page [C,
                        // D, E] gives [A, B, C, D, E]. If either code differs, the page result is
                        // returned as it came and the top posts are dropped.
                        if (baseListEntityBaseHttpResult.code == 200 && listBaseHttpResult.code == 200) {
                            baseListEntityBaseHttpResult.data.list.addAll(0, listBaseHttpResult.data);
                        }
                        return baseListEntityBaseHttpResult;
                    }
                })
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<StudyCommunityEntity> entity) {
                        view.showItems(entity.list, entity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException with code 3301 sets the flag and skips the default
                        // handling; any other error gets super.onError and the flag stays false.
                        boolean hasShow = false;
                        if (e instanceof ApiException) {
                            if (((ApiException) e).code == 3301) {
                                hasShow = true;
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        view.showFeatureState(hasShow);
                    }
                });
    }

    public void likeComment(String commentId, int position, final boolean like) {
        // The boolean picks the direction: true sends UP and false sends DOWN. The position is
        // passed only to the model, and on success the view gets back just the boolean.
        CommentModel.LikeOrDown likeOrDown = like ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;
        commentModel.thumbComment(commentId, CommentModel.CommentType.LEARN_COMMUNITY, likeOrDown, position)
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult Base) {
                        view.onThumbResult(like);
                    }
                });
    }

    /**
     * Returns the request without subscribing to it; loadStudyCommunity zips it with page 1.
     */
    public Flowable<BaseHttpResult<List<StudyCommunityEntity>>> fetchTopCommunities(String userToken) {
        return model.getTopCommunities(userToken);
    }

    @Override
    public void detachView() {
        super.detachView();
        commentModel = null;
    }

    public void loadMoreStudyCommunity(String userToken) {
        model.getCommunityList(userToken, page)
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new BaseHttpSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<StudyCommunityEntity> entity) {
                        view.appendItems(entity.list, entity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The default error handling runs first, then the view is told the
                        // load-more failed. Unlike the first load, this path makes no 3301 check.
                        super.onError(e);
                        view.onLoadMoreFailed();
                    }
                });
    }
}
