/*
 * Runs the settings screen's server actions: logging out, uploading a new avatar, and changing
 * gender or birthday. Each call is bound to the activity's DESTROY event, shifted between IO and
 * main threads, and reports back through a view callback. The avatar upload is a two-step stream
 * that first compresses the bitmap and writes it to a temporary file, then uploads that file.
 */
package com.obvirio.usermodule.general.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.util.FileUtils;
import com.obvirio.common.util.ImageUtils;
import com.obvirio.common.FileConstants;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.general.SettingActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.io.File;

public class SettingPresenter extends UserPresenterProvider<SettingActivity> {
    /**
     * The logout response carries nothing used here; its success only signals the activity.
     */
    public void logout(String userGuid) {
        model.logout(userGuid)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        view.onLogoutSuccess();
                    }
                });
    }

    public void uploadAvatar(final String userGuid, final Bitmap bitmapAvatar) {
        // The compressed bitmap is saved as avatar.jpg under the app's temp directory; if the
        // directory cannot be made, the stream fails with an ApiException naming the path and no
        // upload happens.
        Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) {
                Bitmap bitmap = ImageUtils.compressBitmap(bitmapAvatar);
                String filePath = FileUtils.getRootPath() +
                        File.separator +
                        FileConstants.FilePaths.TEMP_DIR +
                        File.separator;

                if(FileUtils.ensureDir(filePath)){
                    emitter.onNext(ImageUtils.saveBitmap(bitmap, filePath + "avatar.jpg"));
                    emitter.onComplete();
                }
                else{
                    emitter.onError(new ApiException("create folder(" + filePath + ") failed"));
                }
            }
        }, BackpressureStrategy.BUFFER)
        .flatMap(new Function<File, Publisher<BaseHttpResult<String>>>() {
            @Override
            public Publisher<BaseHttpResult<String>> apply(File imgFile) {
                // A null file means saving the image failed, so it becomes an error rather than an
                // upload.
                if(imgFile != null){
                    return model.uploadAvatar(userGuid, imgFile);
                }
                else {
                    return Flowable.error(new ApiException("compress Image failed"));
                }
            }
        })
        .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
        .compose(RxSchedulers.ioToMainFlowable())
        .subscribe(new ProgressHttpSubscriber(view) {
            // The raw subscriber hands onSuccess an Object, which is cast to the avatar URL
            // string.
            @Override
            protected void onSuccess(Object o) {
                notifyAvatarUploaded((String) o);
            }

            protected void notifyAvatarUploaded(String avatarUrl) {
                view.onAvatarUploaded(avatarUrl);
            }

            // Replaces the base error handling: it logs the trace, closes the progress display
            // itself and tells the activity the upload failed.
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();

                dismissProgress();
                view.onUploadFailed();
            }
        });
    }

    // An empty birthday means the gender is being changed
    public void updateGeneralInfo(
            final String userGuid,
            String birthday,
            boolean gender) {

        final ChangeGeneralInfoActivity.GeneralInfoType infoType;
        // For a gender change the boolean is sent as the string true or false in the same value
        // parameter; infoType is final so the success callback can report which field changed.
        if (TextUtils.isEmpty(birthday)) {
            infoType = ChangeGeneralInfoActivity.GeneralInfoType.GENDER;
            birthday = String.valueOf(gender);
        } else {
            infoType = ChangeGeneralInfoActivity.GeneralInfoType.BIRTHDAY;
        }

        model.updateGeneralInfo(userGuid, birthday, infoType)
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult httpResult) {
                        view.onInfoChanged(infoType);
                    }
                });
    }
}
