/*
 * Binds teacher entries to item_inst_teacher rows. Each row shows the image, the name, a line
 * joining college and education, and the chara description.
 */
package com.obvirio.edumodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InstTeacherAdapter extends BaseQuickAdapter<TeacherEntity, BaseViewHolder> {

    public InstTeacherAdapter(List<TeacherEntity> data) {
        super(R.layout.item_inst_teacher, data);
    }

    protected void bindInstTeacher(BaseViewHolder helper, TeacherEntity item) {
        ImageView iv = helper.getView(R.id.iv_inst_teacher_item_avatar);
        ImageLoader.loadImage(mContext, item.img, iv, R.drawable.image_null_default);

        helper.setText(R.id.tv_inst_teacher_item_name, item.name);

        // Each part falls back to edu_will_be_completed on its own, and the two are joined by one
        // space. So a college "X" with an empty education shows "X", a space, then the fallback
        // string.
        String schoolName = TextUtils.isEmpty(item.college) ? mContext.getString(R.string.edu_will_be_completed) : item.college;
        String eduLevel = TextUtils.isEmpty(item.education) ? mContext.getString(R.string.edu_will_be_completed) : item.education;
        String eduText = schoolName + " " + eduLevel;
        helper.setText(R.id.tv_inst_teacher_item_graduate, eduText);
        helper.setText(R.id.tv_inst_teacher_item_desc, item.chara);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherEntity item) {
        bindInstTeacher(helper, item);
    }
}
