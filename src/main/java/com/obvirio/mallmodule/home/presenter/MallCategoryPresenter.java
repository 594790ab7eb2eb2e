/*
 * Loads the mall's categories and reshapes the server's flat list into a CategoryGroup made of the
 * top-level categories plus one subcategory list per top-level entry. The map step builds the
 * group; the stream is then tied to the activity's DESTROY event and passed through the shared
 * scheduler transformer. On success, the group is handed to MallCategoryActivity.showCategories.
 */
package com.obvirio.mallmodule.home.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.CategoryEntity;
import com.obvirio.mallmodule.entity.CategoryGroup;
import com.obvirio.mallmodule.home.MallCategoryActivity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MallCategoryPresenter extends MallBasePresenter<MallCategoryActivity> {

    /**
     * page is passed to the model request unchanged; both calls in the activity pass 0.
     */
    public void loadCategories(int page) {
        model
                .getCategories(page)
                .map(new Function<BaseHttpResult<List<CategoryEntity>>, BaseHttpResult<CategoryGroup>>() {
                    @Override
                    public BaseHttpResult<CategoryGroup> apply(BaseHttpResult<List<CategoryEntity>> result) {
                        BaseHttpResult<CategoryGroup> baseResult = new BaseHttpResult<>();
                        // The code and message are copied whatever the outcome, so the subscriber
                        // still sees a failing mallCode even though no group is built.
                        baseResult.mallCodeInfo = result.mallCodeInfo;
                        baseResult.mallCode = result.mallCode;
                        // Only a 200 code gets a CategoryGroup; for any other code no data is
                        // attached to the mapped result.
                        if (result.mallCode == 200) {
                            CategoryGroup categoryGroup = new CategoryGroup();
                            List<CategoryEntity> parents = new ArrayList<>();
                            for (int i = 0; i < result.data.size(); i++) {
                                CategoryEntity entity = result.data.get(i);
                                // Entries with pid 0 are top-level categories, kept in the order
                                // they arrived.
                                if (entity.pid == 0) {
                                    parents.add(entity);
                                }
                            }
                            categoryGroup.categories = parents;
                            // Removing the parents from the received list leaves only children for
                            // the scan below. Example: A(id 1, pid 0), B(id 2, pid 0), C(pid 1),
                            // D(pid 2), E(pid 7) gives categories [A, B] and groupedCategories
                            // [[C], [D]]; E matches no parent and appears nowhere.
                            result.data.removeAll(parents);
                            List<List<CategoryEntity>> groupedCategories = new ArrayList<>();
                            // One sublist is added per parent, even an empty one, so
                            // groupedCategories has the same size and order as categories, which
                            // the activity relies on when indexing by position.
                            for (int i = 0; i < parents.size(); i++) {

                                int groupId = parents.get(i).id;
                                List<CategoryEntity> subList = new ArrayList<>();

                                for (int j = 0; j < result.data.size(); j++) {
                                    CategoryEntity entity = result.data.get(j);
                                    if (entity.pid == groupId) {
                                        subList.add(entity);
                                    }
                                }
                                groupedCategories.add(subList);
                            }
                            categoryGroup.groupedCategories = groupedCategories;
                            baseResult.data = categoryGroup;
                        }
                        return baseResult;
                    }
                })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<CategoryGroup>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<CategoryGroup>(view) {
                    @Override
                    protected void onSuccess(CategoryGroup datas) {
                        MallCategoryPresenter.this.view.showCategories(datas);
                    }
                });
    }
}
