/*
 * Loads the video home screen by running the banner request and the video request together with
 * Flowable.zip and merging both into one BaseHttpResult. It also turns the raw video payload into
 * an ordered list of section headers and items. The merged result carries data only when both
 * codes are 200; otherwise it carries the failing code. The merged stream then goes through the
 * scheduler transformer and is bound to the fragment's DESTROY_VIEW event, and a progress
 * subscriber passes the data to showHomeData.
 */
package com.obvirio.main.presenter;

import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.main.entity.BannerEntity;
import com.obvirio.main.entity.VideoForGsonEntity;
import com.obvirio.main.entity.VideoHomeDataEntity;
import com.obvirio.main.entity.VideoListEntity;
import com.obvirio.main.entity.VideoMultiEntity;
import com.obvirio.main.entity.VideoSectionEntity;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.main.ui.VideoFragment;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class VideoHomePresenter extends ReloginPresenterImpl<VideoFragment, HomeRepository> {
    /**
     * 获取视频首页
     *
     * @param qToken token
     * @return Flowable
     */
    private Flowable<BaseHttpResult<VideoForGsonEntity>> fetchVideoHome(String qToken) {
        // Plain pass-through to the repository; loadVideoHome zips it with the banner request.
        return model.getVideos(qToken);
    }

    /**
     * 构造数据
     *
     * @param data 后台返回的原始数据
     * @return 列表数据
     */
    private List<VideoMultiEntity> buildVideoItems(VideoForGsonEntity data) {
        // Builds the list in a fixed order: top, course, match, activity, teacher, institution,
        // which differs from the payload's field order. A null or empty list adds nothing, not
        // even a header. For example, 3 top videos and 2 course videos with everything else empty
        // give 6 entries: a header, 3 videos, a header, and one list item.
        List<VideoMultiEntity> entities = new ArrayList<>();

        VideoSectionEntity videoSectionEntity;
        VideoListEntity videoListEntity;

        if (data.topList != null && !data.topList.isEmpty()) {
            videoSectionEntity = new VideoSectionEntity();
            videoSectionEntity.sectionTitle = "热门推荐";
            // Each header gets its own type code: -1 here, then 1 to 5 below in build order.
            videoSectionEntity.type = -1;
            entities.add(videoSectionEntity);

            // Top videos go in as separate entries, while every later section is wrapped in a
            // single VideoListEntity.
            entities.addAll(data.topList);
        }

        if (data.courseList != null && !data.courseList.isEmpty()) {
            videoSectionEntity = new VideoSectionEntity();
            videoSectionEntity.sectionTitle = "课程";
            videoSectionEntity.type = 1;
            entities.add(videoSectionEntity);

            videoListEntity = new VideoListEntity();
            // The list is shared by reference, not copied.
            videoListEntity.videoEntities = data.courseList;
            entities.add(videoListEntity);
        }

        if (data.matchList != null && !data.matchList.isEmpty()) {
            videoSectionEntity = new VideoSectionEntity();
            videoSectionEntity.sectionTitle = "赛事";
            videoSectionEntity.type = 2;
            entities.add(videoSectionEntity);

            videoListEntity = new VideoListEntity();
            videoListEntity.videoEntities = data.matchList;
            entities.add(videoListEntity);
        }

        if (data.activityList != null && !data.activityList.isEmpty()) {
            videoSectionEntity = new VideoSectionEntity();
            videoSectionEntity.sectionTitle = "活动";
            videoSectionEntity.type = 3;
            entities.add(videoSectionEntity);

            videoListEntity = new VideoListEntity();
            videoListEntity.videoEntities = data.activityList;
            entities.add(videoListEntity);
        }

        if (data.teacherList != null && !data.teacherList.isEmpty()) {
            videoSectionEntity = new VideoSectionEntity();
            videoSectionEntity.sectionTitle = "名师";
            videoSectionEntity.type = 4;
            entities.add(videoSectionEntity);

            videoListEntity = new VideoListEntity();
            videoListEntity.videoEntities = data.teacherList;
            entities.add(videoListEntity);
        }

        if (data.instList != null && !data.instList.isEmpty()) {
            videoSectionEntity = new VideoSectionEntity();
            videoSectionEntity.sectionTitle = "机构";
            videoSectionEntity.type = 5;
            entities.add(videoSectionEntity);

            videoListEntity = new VideoListEntity();
            videoListEntity.videoEntities = data.instList;
            entities.add(videoListEntity);
        }
        return entities;
    }

    /**
     * 获取视频首页banner
     *
     * @param qToken token
     * @return Flowable
     */
    private Flowable<BaseHttpResult<List<BannerEntity>>> fetchBanners(String qToken, int type) {
        // The banner position string is fixed; only the type changes, taken from the caller's
        // bannerId.
        return model.getBanners(qToken, "userVideo", type);
    }

    /**
     * 首页数据
     *
     * @param qToken   Token
     * @param bannerId banner id
     */
    public void loadVideoHome(String qToken, int bannerId) {
        // zip emits one merged item only after both requests emit, and an error from either
        // request ends the stream before the BiFunction runs.
        Flowable.zip(fetchBanners(qToken, bannerId), fetchVideoHome(qToken), new BiFunction<BaseHttpResult<List<BannerEntity>>, BaseHttpResult<VideoForGsonEntity>, BaseHttpResult<VideoHomeDataEntity>>() {
            @Override
            public BaseHttpResult<VideoHomeDataEntity> apply(BaseHttpResult<List<BannerEntity>> listBaseHttpResult, BaseHttpResult<VideoForGsonEntity> videoForGsonEntityBaseHttpResult) {
                // Starts empty; only the matching branch below fills code, codeInfo and data.
                BaseHttpResult<VideoHomeDataEntity> result = new BaseHttpResult<>();
                // When both codes are 200, the merged code is the banner's 200 and codeInfo comes
                // from the video reply.
                if (listBaseHttpResult.code == 200 && videoForGsonEntityBaseHttpResult.code == 200) {
                    VideoHomeDataEntity dataEntity = new VideoHomeDataEntity();
                    dataEntity.videoList = buildVideoItems(videoForGsonEntityBaseHttpResult.data);
                    dataEntity.banners = listBaseHttpResult.data;

                    result.code = listBaseHttpResult.code;
                    result.codeInfo = videoForGsonEntityBaseHttpResult.codeInfo;
                    result.data = dataEntity;
                } else if (listBaseHttpResult.code != 200) {
                    result.code = listBaseHttpResult.code;
                    result.codeInfo = listBaseHttpResult.codeInfo;
                } else {
                    result.code = videoForGsonEntityBaseHttpResult.code;
                    result.codeInfo = videoForGsonEntityBaseHttpResult.codeInfo;
                }
                return result;
            }
        }).compose(RxSchedulers.<BaseHttpResult<VideoHomeDataEntity>>ioToMainFlowable())
                .compose(view.<BaseHttpResult<VideoHomeDataEntity>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<VideoHomeDataEntity>(view) {
                    @Override
                    protected void onSuccess(VideoHomeDataEntity videoHomeDataEntity) {
                        view.showHomeData(videoHomeDataEntity);
                    }
                });
    }

    @Override
    public HomeRepository createModel() {
        return new HomeRepository();
    }
}
