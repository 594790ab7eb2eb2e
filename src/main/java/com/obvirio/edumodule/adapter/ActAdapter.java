/*
 * Binds each activity entity to one row of the item_act layout. convert hands every item to
 * bindActItem, which loads the cover picture into the row's image view and fills the title and
 * brief introduction texts.
 */
package com.obvirio.edumodule.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.ActEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ActAdapter extends BaseQuickAdapter<ActEntity, BaseViewHolder> {

    public ActAdapter(List<ActEntity> data) {
        super(R.layout.item_act, data);
    }

    protected void bindActItem(BaseViewHolder helper, ActEntity item) {
        ImageView iv = helper.getView(R.id.iv_act_item_pic);
        // image_null_default is the drawable resource handed to the shared ImageLoader along with
        // the cover address.
        ImageLoader.loadImage(mContext, item.coverPhoto, iv, R.drawable.image_null_default);

        helper.setText(R.id.tv_act_item_title, item.title);
        helper.setText(R.id.tv_act_item_desc, item.briefIntroduction);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActEntity item) {
        // All binding lives in the protected bindActItem, so a subclass can change a row by
        // overriding that one method.
        bindActItem(helper, item);
    }
}
