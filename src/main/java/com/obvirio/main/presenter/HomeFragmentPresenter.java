/*
 * Feeds the home fragment, which loads three things: an area picker of up to three levels built
 * from a flat area list, the home feed and the banners. The feed zips the category, recommendation
 * and goods requests into one ordered list of section headers and items. Every request runs
 * through RxSchedulers.ioToMainFlowable and is bound to the fragment's DESTROY_VIEW event before
 * results go to HomeFragment. Area and feed failures go through showError, which maps the
 * exception type to a message and toasts it, skipping the toast while the fragment is not
 * user-visible. Goods failures are instead swallowed into an empty list.
 */
package com.obvirio.main.presenter;

import android.support.v4.app.Fragment;

import com.obvirio.common.AppApplication;
import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.main.R;
import com.obvirio.main.entity.AreaEntity;
import com.obvirio.main.entity.BannerEntity;
import com.obvirio.main.entity.DataPickerEntity;
import com.obvirio.main.entity.HomeActListEntity;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.obvirio.main.entity.HomeContestListEntity;
import com.obvirio.main.entity.HomeCourseListEntity;
import com.obvirio.main.entity.HomeGoodsEntity;
import com.obvirio.main.entity.HomeInstListEntity;
import com.obvirio.main.entity.HomeMultiItemEntity;
import com.obvirio.main.entity.HomeRecommendEntity;
import com.obvirio.main.entity.HomeSectionHeaderEntity;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.main.ui.HomeFragment;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.reactivestreams.Publisher;

public class HomeFragmentPresenter extends ReloginPresenterImpl {

  /**
   * createModel returns this repository, and every request below casts model to HomeRepository.
   */
  public HomeRepository createRepository() {
    return new HomeRepository();
  }

  @Override
  public BaseModel createModel() {
    return createRepository();
  }

  /**
   * 获取区域选择器数据
   */
  public void loadAreaPicker(String userToken) {
    ((HomeRepository) model).getAreas(userToken, 0)
      .flatMap(new Function<BaseHttpResult<List<AreaEntity>>, Publisher<DataPickerEntity>>() {
        @Override
        public Publisher<DataPickerEntity> apply(BaseHttpResult<List<AreaEntity>> result) throws Exception {
          // Only code 200 yields a picker. The request above passes 0 as the pid parameter. Any
          // other code becomes an ApiException carrying codeInfo, which showError later displays
          // as the toast text.
          if (result.code == 200) {
            // buildPickerData removes entries from result.data while it builds, so the list is
            // altered once this returns.
            DataPickerEntity picker = buildPickerData(result.data);
            return Flowable.just(picker);
          } else {
            return Flowable.error(new ApiException(result.codeInfo));
          }
        }
      })
      .compose(RxSchedulers.ioToMainFlowable())
      .compose(((HomeFragment) view).<DataPickerEntity>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
      .subscribe(new DisposableSubscriber<DataPickerEntity>() {
        @Override
        public void onNext(DataPickerEntity data) {
          ((HomeFragment) view).setAreaData(data);
        }

        @Override
        public void onError(Throwable t) {
          // Shows the error toast and then disposes this subscriber, as onComplete also does, so
          // the subscriber is released once the picker result or an error has arrived.
          t.printStackTrace();
          showError(t);
          if (!isDisposed()) {
            dispose();
          }
        }

        @Override
        public void onComplete() {
          if (!isDisposed()) {
            dispose();
          }
        }
      });
  }

  /**
   * Splits a flat area list into the parallel lists the picker reads. level1 holds the top areas
   * (pid -1), and level2.get(i) holds the children of level1.get(i). lever3.get(i).get(j) holds
   * the children of level2.get(i).get(j), headed by a 不限 entry. Example: A(id 1, pid -1), B(id 2,
   * pid 1) and C(id 3, pid 2) give level1 [A], level2 [[B]] and lever3 [[[不限, C]]]. A null list
   * returns an empty picker.
   */
  private DataPickerEntity buildPickerData(List<AreaEntity> areaData) {
    DataPickerEntity dataPicker = new DataPickerEntity();
    if (areaData != null) {
      List<AreaEntity> level1Data = new ArrayList<>();
      //提取出第一级（pid为-1）
      for (int i = 0; i < areaData.size(); i++) {
        AreaEntity areaEntity = areaData.get(i);
        if (areaEntity.pid == -1) {
          level1Data.add(areaEntity);
        }
      }
      dataPicker.level1 = level1Data;

      // Removing the level-1 entries from the caller's list shortens the later scans. It also
      // leaves no entry with pid -1 that could match a placeholder's id -1 at level 3.
      areaData.removeAll(level1Data);

      // With no top-level areas, level2 and lever3 are left unset.
      if (!level1Data.isEmpty()) {
        // temp collects every area placed at level 2 so they can be removed before the level-3
        // pass. When no area is a child of a top area, temp stays empty and lever3 is left unset.
        List<List<AreaEntity>> level2Data = new ArrayList<>();
        //根据pid提取出第二级
        List<AreaEntity> temp = new ArrayList<>();
        for (int i = 0; i < level1Data.size(); i++) {
          List<AreaEntity> level2Temp = new ArrayList<>();
          AreaEntity areaLevel1 = level1Data.get(i);
          for (int j = 0; j < areaData.size(); j++) {
            AreaEntity areaEntity = areaData.get(j);
            if (areaEntity.pid == areaLevel1.id) {
              level2Temp.add(areaEntity);
              temp.add(areaEntity);
            }
          }
          //当level2的数据个数为0时，添加一个空数据占位
          if (level2Temp.isEmpty()) {
            // The placeholder keeps level2 index-aligned with level1, so a top area with no
            // children still has a one-item list at its position.
            AreaEntity placeHoledEntity = new AreaEntity();
            placeHoledEntity.id = -1;
            placeHoledEntity.name = "";
            level2Temp.add(placeHoledEntity);//占位
          }
          level2Data.add(level2Temp);
        }

        dataPicker.level2 = level2Data;

        if (!temp.isEmpty()) {
          areaData.removeAll(temp);
          //有第三级数据，根据pid提取出第三级
          List<List<List<AreaEntity>>> level3Data = new ArrayList<>();
          for (int i = 0; i < level1Data.size(); i++) {
            List<List<AreaEntity>> level3Temp = new ArrayList<>();
            // lever3 is built by walking level2 with the same indices, so it mirrors level2's
            // shape, placeholders included. A placeholder's level-3 list holds only the 不限 entry.
            List<AreaEntity> level2Temp = level2Data.get(i);
            for (int j = 0; j < level2Temp.size(); j++) {
              AreaEntity areaLevel2 = level2Temp.get(j);
              List<AreaEntity> level3 = new ArrayList<>();
              // Every level-3 list begins with this id -1 entry, so a level-2 area with no
              // children still gets a one-item list.
              AreaEntity unlimited = new AreaEntity();
              unlimited.id = -1;
              unlimited.name = "不限";
              level3.add(unlimited);
              for (int k = 0; k < areaData.size(); k++) {
                AreaEntity areaLevel3 = areaData.get(k);
                if (areaLevel3.pid == areaLevel2.id) {
                  level3.add(areaLevel3);
                }
              }
              level3Temp.add(level3);
            }
            level3Data.add(level3Temp);
          }
          dataPicker.lever3 = level3Data;
        }
      }
    }
    return dataPicker;
  }

  /**
   * 获得展示的数据内容
   */
  private Flowable<List<HomeMultiItemEntity>> buildHomeItems(String userToken, int areaId, final boolean isArea) {
    // Zips the recommendation and category requests, so one combined list is emitted only after
    // both have answered. An error from either fails the whole stream, which loadHome then
    // reports. Rows come in this order: categories, then sections 1 to 6 (teachers, courses,
    // institutes, contests, activities, hot). Each section is preceded by a
    // HomeSectionHeaderEntity whose sectionType tells which section follows, and missing or empty
    // sections are skipped.
    return Flowable.zip(((HomeRepository) model).getHomeRecommend(userToken, areaId)
        , fetchCategories(userToken)
        , new BiFunction<BaseHttpResult<HomeRecommendEntity>, BaseHttpResult<List<HomeCategoryEntity>>, List<HomeMultiItemEntity>>() {
          // The parameters follow zip's source order: result2 is the recommendation response and
          // result1 the category response.
          @Override
          public List<HomeMultiItemEntity> apply(BaseHttpResult<HomeRecommendEntity> result2, BaseHttpResult<List<HomeCategoryEntity>> result1) {
            List<HomeMultiItemEntity> multiItemEntities = new ArrayList<HomeMultiItemEntity>();

            //分类
            if (result1.code == 200 && result1.data != null && !result1.data.isEmpty()) {
              // More than ten categories are cut to the first nine plus a synthetic 全部分类 entry
              // with id -1. For example, 14 categories give 9 real entries plus 1 synthetic one.
              // Exactly 10 categories are all added, with no synthetic entry.
              if (result1.data.size() > 10) {//取前9个，再加“全部分类”
                for (int i = 0; i < 9; i++) {
                  multiItemEntities.add(result1.data.get(i));
                }
                HomeCategoryEntity homeCategoryEntity = new HomeCategoryEntity();
                homeCategoryEntity.title = "全部分类";
                homeCategoryEntity.id = -1;
                multiItemEntities.add(homeCategoryEntity);
              } else {//添加全部分类
                multiItemEntities.addAll(result1.data);
              }
            }

            //推荐数据
            if (result2.code == 200 && result2.data != null) {
              // A recommendation response with a non-200 code or no data leaves only the category
              // rows, and no error is raised.
              HomeRecommendEntity recommend = result2.data;
              //老师
              if (recommend.teacher != null && !recommend.teacher.isEmpty()) {
                HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                header.sectionType = 1;
                header.sectionTitle = "热门名师";
                header.rightDesc = "看全部";
                multiItemEntities.add(header);
                multiItemEntities.addAll(recommend.teacher);
              }

              //课程精选
              if (recommend.course != null && !recommend.course.isEmpty()) {
                HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                header.sectionType = 2;
                header.sectionTitle = "好课精选";
                multiItemEntities.add(header);

                HomeCourseListEntity homeCourses = new HomeCourseListEntity();
                homeCourses.courseEntities = recommend.course;
                multiItemEntities.add(homeCourses);
              }

              // isArea picks the layout for institutes, contests and activities. When true, each
              // entity becomes its own row after the header. When false, the whole list is wrapped
              // in one HomeInstListEntity, HomeContestListEntity or HomeActListEntity row. The
              // sectionType values are the same either way.
              if (isArea) {
                //教育机构(多条)
                if (recommend.institutes != null && !recommend.institutes.isEmpty()) {
                  HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                  header.sectionType = 3;
                  header.sectionTitle = "热门机构";
                  multiItemEntities.add(header);
                  multiItemEntities.addAll(recommend.institutes);
                }

                //热门赛事
                if (recommend.contest != null && !recommend.contest.isEmpty()) {
                  HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                  header.sectionTitle = "热门赛事";
                  header.sectionType = 4;
                  multiItemEntities.add(header);
                  multiItemEntities.addAll(recommend.contest);
                }

                //热门活动
                if (recommend.act != null && !recommend.act.isEmpty()) {
                  HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                  header.sectionType = 5;
                  header.sectionTitle = "热门活动";
                  multiItemEntities.add(header);

                  multiItemEntities.addAll(recommend.act);
                }
              } else {
                //教育机构(合为一项)
                if (recommend.institutes != null && !recommend.institutes.isEmpty()) {
                  HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                  header.sectionType = 3;
                  header.sectionTitle = "热门机构";
                  multiItemEntities.add(header);
                  HomeInstListEntity homeInst = new HomeInstListEntity();
                  homeInst.instEntities = recommend.institutes;
                  multiItemEntities.add(homeInst);
                }

                //热门赛事(合为一项)
                if (recommend.contest != null && !recommend.contest.isEmpty()) {
                  HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                  header.sectionType = 4;
                  header.sectionTitle = "热门赛事";
                  multiItemEntities.add(header);
                  HomeContestListEntity homeEntity = new HomeContestListEntity();
                  homeEntity.contestEntities = recommend.contest;
                  multiItemEntities.add(homeEntity);
                }

                //热门活动(合为一项)
                if (recommend.act != null && !recommend.act.isEmpty()) {
                  HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                  header.sectionType = 5;
                  header.sectionTitle = "热门活动";
                  multiItemEntities.add(header);
                  HomeActListEntity homeActEntity = new HomeActListEntity();
                  homeActEntity.actEntities = recommend.act;
                  multiItemEntities.add(homeActEntity);
                }
              }

              //教育热点
              if (recommend.hot != null && !recommend.hot.isEmpty()) {
                HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
                header.sectionType = 6;
                header.sectionTitle = "教育热点";
                multiItemEntities.add(header);
                multiItemEntities.addAll(recommend.hot);
              }
            }
            return multiItemEntities;
          }
        });
  }

  /**
   * Judges success by mallCode rather than code. A non-200 mallCode is logged and yields an empty
   * list, and onErrorReturn turns any request error into an empty list as well. A goods failure
   * therefore never fails the zip in loadHome; the feed simply lacks the goods section.
   */
  private Flowable<List<HomeMultiItemEntity>> loadGoods(String userToken, int areaId) {
    return ((HomeRepository) model).getIndexGoods(userToken, areaId)
        .flatMap(new Function<BaseHttpResult<List<HomeGoodsEntity>>, Publisher<List<HomeMultiItemEntity>>>() {
          @Override
          public Publisher<List<HomeMultiItemEntity>> apply(BaseHttpResult<List<HomeGoodsEntity>> result) throws Exception {
            List<HomeMultiItemEntity> goods = new ArrayList<HomeMultiItemEntity>();
            if (result.mallCode == 200) {
              if (result.data != null) {
                goods.addAll(result.data);
              }
            } else {
              Logger.error("HomePresenter", result.mallCodeInfo);
            }
            return Flowable.just(goods);
          }
        })
        .onErrorReturn(new Function<Throwable, List<HomeMultiItemEntity>>() {
          @Override
          public List<HomeMultiItemEntity> apply(Throwable t) throws Exception {
            Logger.error("HomePresenter", String.valueOf(t));
            return new ArrayList<HomeMultiItemEntity>();
          }
        });
  }

  /**
   * Returns the raw category response, so buildHomeItems checks the code itself and a non-200
   * answer drops the category rows without failing the feed.
   */
  private Flowable<BaseHttpResult<List<HomeCategoryEntity>>> fetchCategories(String userToken) {
    return ((HomeRepository) model).getCategories(userToken);
  }

  /**
   * Requests the userIndex banner set for the area. The subscriber is typed on the banner list, so
   * onSuccess receives the data taken out of the BaseHttpResult. No failure handling is added here
   * beyond ProgressHttpSubscriber's own.
   */
  public void loadBanners(String userToken, int areaId) {
    ((HomeRepository) model).getBanners(userToken, "userIndex", areaId)
        .compose(RxSchedulers.ioToMainFlowable())
        .compose(((HomeFragment) view).bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
        .subscribe(new ProgressHttpSubscriber<List<BannerEntity>>((ReloginView) view) {
          @Override
          protected void onSuccess(List<BannerEntity> banners) {
            ((HomeFragment) view).setBanners(banners);
          }
        });
  }

  /**
   * Appends the goods under a type 7 精选好物 header only when there are any. Because loadGoods
   * swallows its errors, only a failure in the category or recommendation request reaches onError,
   * which hides the spinner and shows the failed state.
   */
  public void loadHome(String userToken, int areaId, final boolean isArea) {
    Flowable.zip(
        buildHomeItems(userToken, areaId, isArea),
        loadGoods(userToken, areaId),
        new BiFunction<List<HomeMultiItemEntity>, List<HomeMultiItemEntity>, List<HomeMultiItemEntity>>() {
          @Override
          public List<HomeMultiItemEntity> apply(List<HomeMultiItemEntity> homeItems, List<HomeMultiItemEntity> homeGoodsItems) {
            if (homeGoodsItems != null && !homeGoodsItems.isEmpty()) {
              HomeSectionHeaderEntity header = new HomeSectionHeaderEntity();
              header.sectionType = 7;
              header.sectionTitle = "精选好物";
              // Appends into the list built by buildHomeItems rather than into a copy of it.
              homeItems.add(header);
              homeItems.addAll(homeGoodsItems);
            }
            return homeItems;
          }
        })
        .compose(RxSchedulers.ioToMainFlowable())
        .compose(((HomeFragment) view).<List<HomeMultiItemEntity>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
        .subscribe(new DisposableSubscriber<List<HomeMultiItemEntity>>() {
          @Override
          public void onNext(List<HomeMultiItemEntity> items) {
            ((HomeFragment) view).showItems(items);
          }

          @Override
          protected void onStart() {
            // DisposableSubscriber's onStart requests an unbounded amount from upstream.
            // Overriding it without calling super would leave the request at zero, and nothing
            // would be delivered.
            super.onStart();
            ((HomeFragment) view).showLoading();
          }

          @Override
          public void onError(Throwable t) {
            t.printStackTrace();
            showError(t);
            ((HomeFragment) view).hideLoading();
            ((HomeFragment) view).showLoadFailed();
          }

          // The zip completes after its combined emission, so this hides the spinner shown in
          // onStart; onError hides it on the failure path.
          @Override
          public void onComplete() {
            ((HomeFragment) view).hideLoading();
          }
        });
  }


  /**
   * When the view is a Fragment, the toast appears only if getUserVisibleHint is true. Any other
   * view, including a null one, always toasts. A non-null view also logs the message through
   * Logger.debug, after casting the view to HomeFragment.
   */
  protected void showToast(String msg) {
    if (view != null && view instanceof Fragment) {
      boolean isVisible = ((Fragment) view).getUserVisibleHint();
      if (isVisible) {
        ToastUtils.showShortToast(msg);
      }
    } else {
      ToastUtils.showShortToast(msg);
    }
    if (view != null) {
      Logger.debug("HomePresenter", ((HomeFragment) view).toString() + "错误提示：" + msg);
    }
  }

  /**
   * Timeouts, refused connections, JSON parse errors and unrecognised failures each get a fixed
   * string resource. An ApiException shows its own message, which for the area picker is the
   * server's codeInfo. An unknown host is reported as a host error when the network is up, and
   * otherwise as a connection failure.
   */
  private void showError(Throwable e) {
    if (e instanceof SocketTimeoutException) {
      showToast(AppApplication.getAppContext().getString(R.string.time_out));
    } else if (e instanceof ConnectException) {
      showToast(AppApplication.getAppContext().getString(R.string.connect_service_failed));
    } else if (e instanceof UnknownHostException) {
      if (SystemUtils.isNetworkAvailable()) {
        showToast(AppApplication.getAppContext().getString(R.string.service_host_error));
      } else {
        showToast(AppApplication.getAppContext().getString(R.string.connect_service_failed));
      }
    } else if (e instanceof JSONException) {
      showToast(AppApplication.getAppContext().getString(R.string.parse_data_error));
    } else if (e instanceof ApiException) {
      showToast(e.getMessage());
    } else {
      showToast(AppApplication.getAppContext().getString(R.string.unknown_exception_pls_try_again_later));
    }
  }
}
