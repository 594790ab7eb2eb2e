/*
 * Submits a goods comment, with optional pictures, for PostGoodsCommentActivity. When pictures are
 * given, prepareImages first copies each one into the temp directory under a name taken from its
 * position. Only after all pictures are handled is the updated list passed to the model's
 * postComment; without pictures, the comment is posted directly. On success the activity's
 * showSubmitSuccess is called, and the request is bound to its DESTROY event.
 */
package com.obvirio.mallmodule.goods.presenter;

import com.obvirio.common.FileConstants;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.FileUtils;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.SelectedFileEntity;
import com.obvirio.mallmodule.goods.PostGoodsCommentActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.io.File;
import java.util.List;

public class PostGoodsCommentPresenter extends MallBasePresenter<PostGoodsCommentActivity> {
    // Copies the selected images into the temp directory under sequential key names
    private Flowable<List<SelectedFileEntity>> prepareImages(final List<SelectedFileEntity> files) {
        // Files are mapped one at a time, and toList gathers them, so a single list is emitted
        // after every file has been processed.
        return Flowable.fromIterable(files).map(new Function<SelectedFileEntity, SelectedFileEntity>() {
            @Override
            public SelectedFileEntity apply(SelectedFileEntity o) {
                String tempPath = FileUtils.getStorageDir().getAbsolutePath() + FileConstants.FilePaths.TEMP_DIR + File.separator;
                // If the temp directory cannot be ensured, the entity is returned unchanged.
                if (FileUtils.ensureDir(tempPath)) {
                    String originPath = o.filePath;
                    // The extension includes the dot, e.g. ".png" from "a/b.png". Only an exact
                    // ".png" is kept; any other extension gives a .jpg name.
                    String extension = originPath.substring(originPath.lastIndexOf("."));
                    // The name comes from the file's position in the input list: the third file
                    // becomes pic2, then pic2.jpg after a successful copy.
                    o.keyName = "pic" + files.indexOf(o);
                    String newName = null;
                    if (extension.equals(".png"))
                        newName = o.keyName + ".png";
                    else
                        newName = o.keyName + ".jpg";
                    String targetFile = tempPath + newName;
                    // Fields are replaced only after a successful copy. If the copy fails,
                    // filePath still points at the original file and keyName holds the bare picN.
                    if (copyFile(originPath, targetFile)){
                        o.filePath = targetFile;
                        o.keyName=newName;
                        o.file=new File(targetFile);
                    }
                }
                return o;
            }
        }).toList().toFlowable();
    }

    private boolean copyFile(String originPath, String targetPath) {
        return FileUtils.copyFile(originPath, targetPath);
    }

    public void postComment(final int score, final String orderId, final String goodsId, final String commentName, final String commentInfo, List<SelectedFileEntity> files) {
        Flowable<BaseHttpResult> observable;
        // A null or empty list skips preparation and goes straight to the model as given.
        if (files != null && !files.isEmpty()) {
            observable = prepareImages(files).flatMap(new Function<List<SelectedFileEntity>, Publisher<BaseHttpResult>>() {
                @Override
                public Publisher<BaseHttpResult> apply(List<SelectedFileEntity> selectedFileEntities) {
                    return model.postComment(score, orderId, goodsId, commentName, commentInfo, selectedFileEntities);
                }
            });
        }
        else {
            observable = model.postComment(score, orderId, goodsId, commentName, commentInfo, files);
        }
        observable.compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult o) {
                        view.showSubmitSuccess();
                    }
                });
    }
}
