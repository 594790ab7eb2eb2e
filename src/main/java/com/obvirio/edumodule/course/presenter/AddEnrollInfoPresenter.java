/*
 * Builds an OrderPostInfoEntity from the entered name, phone and remark and hands it straight back
 * to the activity through onInfoAdded, without any network request.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.AddEnrollInfoActivity;

public class AddEnrollInfoPresenter extends EduBasePresenter<AddEnrollInfoActivity> {

    public void submitEnrollInfo(String email, String address, String name,
                                 String phone, String remark) {
        OrderPostInfoEntity infoEntity = new OrderPostInfoEntity();
        infoEntity.name = name;
        infoEntity.tel = phone;
        infoEntity.remark = remark;

        view.onInfoAdded(infoEntity);
    }
}
