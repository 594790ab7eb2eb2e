/*
 * Binds the home screen's mixed feed to a RecyclerView. The constructor maps each of nine integer
 * view types to a row layout. convert picks a binder first from the holder's view type and then
 * from the item's class. getSpanSize lets each item decide how many grid columns it spans. Type 2
 * rows, and type 3 to 5 rows holding a list entity, show a nested horizontal RecyclerView with a
 * child adapter created on each bind. Clicks in those nested lists go up through the one
 * HomeItemClickListener field as a row index and an inner index, while goods and section-header
 * rows register child-view clicks with the base adapter.
 */
package com.obvirio.main.adapter;

import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.main.R;
import com.obvirio.main.entity.HomeActEntity;
import com.obvirio.main.entity.HomeActListEntity;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.obvirio.main.entity.HomeContestEntity;
import com.obvirio.main.entity.HomeContestListEntity;
import com.obvirio.main.entity.HomeCourseListEntity;
import com.obvirio.main.entity.HomeGoodsEntity;
import com.obvirio.main.entity.HomeHotEntity;
import com.obvirio.main.entity.HomeInstEntity;
import com.obvirio.main.entity.HomeInstListEntity;
import com.obvirio.main.entity.HomeMultiItemEntity;
import com.obvirio.main.entity.HomeSectionHeaderEntity;
import com.obvirio.main.entity.HomeTeacherEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeMultiItemEntity, BaseViewHolder> implements BaseQuickAdapter.SpanSizeLookup {

    /**
     * Receives clicks from nested lists and may be null, in which case those clicks are dropped;
     * it is read when a click happens, so setting it after rows are bound still takes effect.
     */
    private HomeItemClickListener itemClickListener;

    /**
     * isShowExtension decides the layouts for types 3, 4 and 5: their own inst, contest and act
     * layouts when true, and the course layout for all three when false; the binder used still
     * follows the item's class, not the layout.
     */
    public HomeAdapter(List<HomeMultiItemEntity> data, boolean isShowExtension) {
        super(data);
        // Registered on this adapter itself, so span sizes for a grid layout come from getSpanSize
        // below and through it from each item.
        setSpanSizeLookup(this);
        addItemType(0, R.layout.item_home_category);
        addItemType(1, R.layout.item_home_teacher);
        addItemType(2, R.layout.item_home_course);
        if (isShowExtension) {
            addItemType(3, R.layout.item_home_inst);
            addItemType(4, R.layout.item_home_contest);
            addItemType(5, R.layout.item_home_act);
        } else {
            addItemType(3, R.layout.item_home_course);
            addItemType(4, R.layout.item_home_course);
            addItemType(5, R.layout.item_home_course);
        }
        addItemType(6, R.layout.item_home_hot);
        addItemType(7, R.layout.item_home_goods);
        addItemType(8, R.layout.item_home_section_header);
    }

    public void setItemClickListener(HomeItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, HomeMultiItemEntity item) {
        // Dispatch is by view type first and item class second; an item whose class matches none
        // of the checks for its type gets no binding call for its row.
        switch (holder.getItemViewType()) {
            case 1:
                if (item instanceof HomeTeacherEntity) {
                    bindTeacher(holder, (HomeTeacherEntity) item);
                }
                break;
            case 0:
                if (item instanceof HomeCategoryEntity) {
                    bindCategory(holder, (HomeCategoryEntity) item);
                }
                break;
            case 2:
                if (item instanceof HomeCourseListEntity) {
                    bindCourseList(holder, (HomeCourseListEntity) item);
                }
                break;
            // Types 3, 4 and 5 each accept either a single-card entity or a list entity, and the
            // list entity is shown as a nested horizontal list.
            case 3:
                if (item instanceof HomeInstEntity) {
                    bindInst(holder, (HomeInstEntity) item);
                } else if (item instanceof HomeInstListEntity) {
                    bindInstList(holder, (HomeInstListEntity) item);
                }
                break;
            case 4:
                if (item instanceof HomeContestEntity) {
                    bindContest(holder, (HomeContestEntity) item);
                } else if (item instanceof HomeContestListEntity) {
                    bindContestList(holder, (HomeContestListEntity) item);
                }
                break;
            case 5:
                if (item instanceof HomeActEntity) {
                    bindAct(holder, (HomeActEntity) item);
                } else if (item instanceof HomeActListEntity) {
                    bindActList(holder, (HomeActListEntity) item);
                }
                break;
            case 6:
                if (item instanceof HomeHotEntity) {
                    bindHot(holder, (HomeHotEntity) item);
                }
                break;
            case 7:
                if (item instanceof HomeGoodsEntity) {
                    bindGoods(holder, (HomeGoodsEntity) item);
                }
                break;
            case 8:
                if (item instanceof HomeSectionHeaderEntity) {
                    bindSectionHeader(holder, (HomeSectionHeaderEntity) item);
                }
                break;
        }
    }

    /**
     * Fills a teacher row: rating, name, college and degree line, avatar, three counts with a
     * colored tail, up to six student avatars and an optional major tag.
     */
    private void bindTeacher(BaseViewHolder holder, HomeTeacherEntity entity) {
        @SuppressWarnings("ConstantConditions")
        MaterialRatingBar ratingBar = holder.getView(R.id.rating_bar_home_teacher_item);
        // level is halved for the star bar, so level 7 shows 3.5 stars.
        ratingBar.setRating(entity.level * 1.0f / 2.0f);
        holder.setText(R.id.tv_home_teacher_item_name, entity.name);
        // College and edu are joined by one space only when both are non-empty; with just one, it
        // is shown alone, and with neither the text is empty.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(entity.college)) {
            builder.append(entity.college);
        }
        if (!TextUtils.isEmpty(entity.edu)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(entity.edu);
        }
        holder.setText(R.id.tv_home_teacher_item_college_edu, builder);
        @SuppressWarnings("ConstantConditions")
        ImageView ivHead = holder.getView(R.id.iv_home_teacher_item_avatar);
        ImageLoader.load(mContext, entity.avatar, ivHead, R.drawable.ic_default_avatar);
        // Each count string is colored from a fixed character offset to its end, 5 for the first
        // two and 6 for the experience line, so each formatted string must be at least that long
        // or setSpan throws; EXCLUSIVE_INCLUSIVE makes text appended at the end take the color
        // too.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorSecond));
        String stuCountStr = String.format(Locale.getDefault(), mContext.getString(R.string.main_stu_count_format), entity.stuCount);
        SpannableString stuCountSpan = new SpannableString(stuCountStr);
        stuCountSpan.setSpan(colorSpan, 5, stuCountStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String listenerNumStr = String.format(Locale.getDefault(), mContext.getString(R.string.main_listener_num_format), entity.totalListenerNum);
        SpannableString listenerNumSpan = new SpannableString(listenerNumStr);
        listenerNumSpan.setSpan(colorSpan, 5, listenerNumSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String expStr = String.format(Locale.getDefault(), mContext.getString(R.string.main_teacher_exp_year_format), entity.expYear);
        SpannableString expSpan = new SpannableString(expStr);
        expSpan.setSpan(colorSpan, 6, expStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.setText(R.id.tv_home_teacher_item_stu_count, stuCountSpan);
        holder.setText(R.id.tv_home_teacher_item_person_count, listenerNumSpan);
        holder.setText(R.id.tv_home_teacher_exp, expSpan);

        @SuppressWarnings("ConstantConditions")
        LinearLayout llStuAvatar = holder.getView(R.id.ll_home_teacher_item_stu_avatar);
        // Holders are recycled, so avatars added for an earlier teacher are removed before this
        // teacher's are added.
        if (llStuAvatar.getChildCount() > 0) {
            llStuAvatar.removeAllViews();
        }
        // At most six avatars are shown: 9 users give 6 image views, 2 users give 2. Each is 25dp
        // square with a 10dp right margin and is loaded as a circle.
        int maxCount = 6;
        int stuAvatarCount = entity.userList.size() > maxCount ? maxCount : entity.userList.size();
        for (int i = 0; i < stuAvatarCount; i++) {
            int width = ScreenUtils.dpToPx(25);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.rightMargin = ScreenUtils.dpToPx(10);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            ImageLoader.loadCircle(mContext, entity.userList.get(i).userAvatar, imageView, R.drawable.ic_default_avatar);
            llStuAvatar.addView(imageView);
        }
        @SuppressWarnings("ConstantConditions")
        TextView tvTeacherTag = holder.getView(R.id.tv_home_teacher_item_tag);
        // A non-empty major is shown at a fixed 10sp with bottom padding of 1.5 × 10dp in pixels,
        // truncated to int; an empty or null major clears the text so a recycled view keeps no
        // earlier tag.
        if (!TextUtils.isEmpty(entity.major)) {
            String tagText = entity.major;
            int defaultWidth = ScreenUtils.dpToPx(40); //default width
            float perLineWidth = defaultWidth * 1.0f / tagText.length();
            float size = ScreenUtils.pxToSp(mContext, perLineWidth);
            tvTeacherTag.setTextSize(10.0f);
            tvTeacherTag.setPadding(0, 0, 0, (int) (ScreenUtils.dpToPx(10) * 1.5));
            tvTeacherTag.setText(tagText);
        } else {
            tvTeacherTag.setText("");
        }
    }

    private void bindCategory(BaseViewHolder holder, HomeCategoryEntity entity) {
        @SuppressWarnings("ConstantConditions")
        ImageView catPic = holder.getView(R.id.iv_category_item_icon);
        holder.setText(R.id.tv_category_item_title, entity.title);
        // id -1 marks the entry that shows a bundled icon instead of loading a remote picture.
        if (entity.id == -1) {
            catPic.setImageResource(R.drawable.ic_main_home_category_more);
        } else {
            ImageLoader.load(mContext, entity.pic, catPic, R.drawable.image_null_default);
        }
    }

    /**
     * A new HomeCourseAdapter and a horizontal LinearLayoutManager are set on every bind,
     * replacing whatever the recycled nested list held before.
     */
    private void bindCourseList(final BaseViewHolder holder, HomeCourseListEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RecyclerView rvList = holder.getView(R.id.rv_home_course);
        HomeCourseAdapter adapter = new HomeCourseAdapter(entity.courseEntities);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvList.setAdapter(adapter);
        // The row index is read from the holder when the click happens, not at bind time, and the
        // header count is subtracted so it indexes the data list: with one header and the row at
        // adapter position 4, parentPosition is 3.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View headerView, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount(), position);
                }
            }
        });
    }

    /**
     * Same nested-list pattern as bindCourseList, with institution items; it finds the nested list
     * by the same rv_home_course id.
     */
    private void bindInstList(final BaseViewHolder holder, HomeInstListEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RecyclerView rvList = holder.getView(R.id.rv_home_course);
        HomeInstAdapter adapter = new HomeInstAdapter(entity.instEntities);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View headerView, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount(), position);
                }
            }
        });
    }

    /**
     * Single institution card: picture with a placeholder, and name.
     */
    private void bindInst(BaseViewHolder holder, HomeInstEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_inst_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_inst_item_title, entity.name);
    }

    /**
     * Same nested-list pattern as bindCourseList, with contest items.
     */
    private void bindContestList(final BaseViewHolder holder, HomeContestListEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RecyclerView rvList = holder.getView(R.id.rv_home_course);
        HomeContestAdapter adapter = new HomeContestAdapter(entity.contestEntities);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View headerView, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount(), position);
                }
            }
        });
    }

    /**
     * Single contest card: picture with a placeholder, and title.
     */
    private void bindContest(BaseViewHolder holder, HomeContestEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_contest_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_contest_item_title, entity.title);
    }

    /**
     * Same nested-list pattern as bindCourseList, with activity items.
     */
    private void bindActList(final BaseViewHolder holder, HomeActListEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RecyclerView rvList = holder.getView(R.id.rv_home_course);
        HomeActAdapter adapter = new HomeActAdapter(entity.actEntities);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View headerView, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount(), position);
                }
            }
        });
    }

    /**
     * Single activity card: picture with a placeholder, and title.
     */
    private void bindAct(BaseViewHolder holder, HomeActEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_act_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_act_item_title, entity.title);
    }

    /**
     * createDate is shown as year, month and day separated by dots; like and comment counts are
     * shown as plain integers.
     */
    private void bindHot(BaseViewHolder holder, HomeHotEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_hot_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_hot_item_title, entity.title);
        String time = DateUtils.format(entity.createDate, "yyyy.MM.dd");
        holder.setText(R.id.tv_home_hot_item_time, time);
        holder.setText(R.id.tv_home_hot_item_like_count, String.valueOf(entity.likeCount));
        holder.setText(R.id.tv_home_hot_item_comment_count, String.valueOf(entity.commentCount));
    }

    /**
     * pic may hold several comma-separated pictures, and only the first is loaded: "a.jpg,b.jpg"
     * loads "a.jpg". For "," split returns no elements, so pic keeps the raw string; an empty or
     * null pic is passed to the loader unchanged.
     */
    private void bindGoods(BaseViewHolder holder, HomeGoodsEntity entity) {
        @SuppressWarnings("ConstantConditions")
        ImageView ivGoods = holder.getView(R.id.iv_home_goods_item_pic);
        String pic = entity.pic;
        if (!TextUtils.isEmpty(entity.pic)) {
            String[] pics = entity.pic.split(",");
            if (pics.length > 0) {
                pic = pics[0];
            }
        }
        ImageLoader.load(mContext, pic, ivGoods, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_goods_item_title, entity.name);
        holder.setText(R.id.tv_home_goods_item_sales_count,
                String.format(Locale.getDefault(), mContext.getString(R.string.main_main_goods_item_sales_count_format), entity.saleCount));
        holder.setText(R.id.tv_home_goods_item_price,
                String.format(Locale.getDefault(), mContext.getString(R.string.main_price_format_str), PriceFormatter.format(entity.price)));
        // An original price above zero shows the old price struck through, and zero or less hides
        // that view (setGone's second argument is visibility). setFlags replaces all paint flags
        // with strike-through plus anti-aliasing.
        if (entity.originalPrice > 0) {
            holder.setGone(R.id.tv_home_goods_item_original_price, true);
            @SuppressWarnings("ConstantConditions")
            TextView tvOldPrice = holder.getView(R.id.tv_home_goods_item_original_price);
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.setText(R.id.tv_home_goods_item_original_price,
                    String.format(Locale.getDefault(), mContext.getString(R.string.main_price_format_str), PriceFormatter.format(entity.originalPrice)));
        } else {
            holder.setGone(R.id.tv_home_goods_item_original_price, false);
        }
        // The add-to-cart click reaches the base adapter's item child click listener, not
        // itemClickListener.
        holder.addOnClickListener(R.id.btn_home_goods_item_add_cart);
    }

    private void bindSectionHeader(BaseViewHolder holder, HomeSectionHeaderEntity entity) {
        holder.setText(R.id.tv_home_section_header_title, entity.sectionTitle);
        // The "more" click also reaches the base adapter's item child click listener.
        holder.addOnClickListener(R.id.tv_home_section_header_more);
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Each item reports its own span size; position is used directly as an index into mData.
        return mData.get(position).getSpanSize();
    }

    /**
     * parentPosition is the row's index in the data list with headers removed; position is the
     * index inside that row's nested list.
     */
    public interface HomeItemClickListener {
        void onItemClick(int parentPosition, int position);
    }
}
