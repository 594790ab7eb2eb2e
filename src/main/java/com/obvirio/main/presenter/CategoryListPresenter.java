/*
 * Loads the course categories for the category screen. loadCategories asks HomeRepository for the
 * list and passes it through RxSchedulers.ioToMainFlowable. It binds the subscription to the
 * activity's DESTROY event, then hands a non-empty list to the activity or shows the activity's
 * failed state.
 */
package com.obvirio.main.presenter;

import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.main.ui.CategoryListActivity;

import java.util.List;

public class CategoryListPresenter extends ReloginPresenterImpl {

  /**
   * createModel returns this repository, and loadCategories casts model to HomeRepository before
   * making the request.
   */
  public HomeRepository createRepository() {
    return new HomeRepository();
  }

  @Override
  public BaseModel createModel() {
    return createRepository();
  }

  /**
   * A null list, an empty list and a request error all end in showLoadFailed, so setCategories
   * only ever receives a non-empty list.
   */
  public void loadCategories(String userToken) {
    ((HomeRepository) model).getCategories(userToken)
      .compose(RxSchedulers.ioToMainFlowable())
      .compose(((CategoryListActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
      .subscribe(new ProgressHttpSubscriber<List<HomeCategoryEntity>>((ReloginView) view) {
        @Override
        protected void onSuccess(List<HomeCategoryEntity> categoryData) {
          if (categoryData != null && !categoryData.isEmpty()) {
            ((CategoryListActivity) view).setCategories(categoryData);
          } else {
            ((CategoryListActivity) view).showLoadFailed();
          }
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          ((CategoryListActivity) view).showLoadFailed();
        }
      });
  }
}
