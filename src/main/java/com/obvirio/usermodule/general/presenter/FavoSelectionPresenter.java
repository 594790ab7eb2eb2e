/*
 * Loads course categories for FavoSelectionActivity and reshapes the flat list into header rows,
 * each followed by its children. Children already saved in UserPrefs are marked as selected.
 * submitCategory sends the user's chosen tags back. Both requests are bound to the activity's
 * DESTROY event.
 */
package com.obvirio.usermodule.general.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.obvirio.usermodule.general.FavoSelectionActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoSelectionPresenter extends UserPresenterProvider<FavoSelectionActivity> {

    /**
     * On failure, after ProgressHttpSubscriber's handling, the activity is allowed to go back.
     */
    public void loadFavoCategories(String token) {
        // All types (no pid): pid 0 asks for the first level only, and the children are listed too.
        model.getCourseTypes(token, -1)
                .map(new Function<BaseHttpResult<List<FavoCategoryEntity>>, BaseHttpResult<List<FavoCategoryEntity>>>() {
                    @Override
                    public BaseHttpResult<List<FavoCategoryEntity>> apply(@NonNull BaseHttpResult<List<FavoCategoryEntity>> listBaseHttpResult) throws Exception {
                        // An error answer carries no data; it and an empty list pass through unchanged.
                        if (listBaseHttpResult.data != null && !listBaseHttpResult.data.isEmpty()) {
                            // The first pass collects headers in API order and flags each as
                            // isHeader.
                            List<FavoCategoryEntity> headerList = new ArrayList<>();
                            List<FavoCategoryEntity> entityList = listBaseHttpResult.data;

                            for (int i = 0; i < entityList.size(); i++) {
                                FavoCategoryEntity entity = entityList.get(i);
                                // A top-level type (pid 0, or none given) is a header.
                                if (entity.pid <= 0) {
                                    entity.isHeader = true;
                                    headerList.add(entity);
                                }
                            }

                            // The second pass follows each header with every entry whose pid
                            // equals its id, in API order. Entries whose parent is not a header,
                            // such as grandchildren, are left out. For example, [A id 1 pid 0, B
                            // id 2 pid 0, x id 5 pid 1, y id 6 pid 2] becomes [A, x, B, y].
                            List<FavoCategoryEntity> finalEntityList = new ArrayList<FavoCategoryEntity>();
                            // Saved favourites are a comma-separated id list matched as strings,
                            // so "6" marks y in the example above and " 6" would not. Headers are
                            // never marked.
                            List<String> selectedIds = Arrays.asList(UserPrefs.getFavoId().split(","));

                            for (int i = 0; i < headerList.size(); i++) {
                                FavoCategoryEntity header = headerList.get(i);
                                finalEntityList.add(header);

                                // The inner loop scans the whole list for each header, so the cost
                                // grows with headers times entries.
                                for (int j = 0; j < entityList.size(); j++) {
                                    FavoCategoryEntity cat = entityList.get(j);

                                    if (cat.pid == header.id) {
                                        finalEntityList.add(cat);

                                        if (!selectedIds.isEmpty() && selectedIds.contains(String.valueOf(cat.id))) {
                                            cat.isSelected = true;
                                        }
                                    }
                                }
                            }

                            // The regrouped list replaces data in the same result object, so the
                            // subscriber sees only headers and their direct children.
                            listBaseHttpResult.data = finalEntityList;
                        }

                        return listBaseHttpResult;
                    }
                })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<FavoCategoryEntity>>(view) {
                    @Override
                    protected void onSuccess(List<FavoCategoryEntity> body) {
                        view.setCategories(body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.allowBack();
                    }
                });
    }

    /**
     * Sends the tags string through updateTag. Only success is handled here, and it calls
     * onSaveSuccess.
     */
    public void submitCategory(String token, String tags) {
        model.updateTag(token, tags)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult body) {
                        view.onSaveSuccess();
                    }
                });
    }
}
