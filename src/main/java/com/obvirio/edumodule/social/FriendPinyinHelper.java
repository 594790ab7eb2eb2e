/*
 * Supplies the IndexBar with pinyin-based grouping for FriendEntity lists, mutating the entities
 * in place and returning this for chaining. convert writes an upper-case pinyin key for each
 * entity that needs one. fillInexTag derives a single A–Z or "#" tag from that key, so it must run
 * after convert. sortSourceDatas runs both and then sorts, and getSortedIndexDatas collects the
 * distinct tags from a list.
 */
package com.obvirio.edumodule.social;

import com.github.promeg.pinyinhelper.Pinyin;
import com.obvirio.common.widget.IndexBar.helper.IIndexBarDataHelper;
import com.obvirio.edumodule.entity.FriendEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义数据转换助手
 */

public class FriendPinyinHelper implements IIndexBarDataHelper<FriendEntity> {

    /**
     * 转换拼音
     */
    @Override
    public IIndexBarDataHelper convert(List<FriendEntity> datas) {
        //把目标字段转拼音的逻辑
        if (datas != null && !datas.isEmpty()) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                FriendEntity entity = datas.get(i);
                StringBuilder pinyin = new StringBuilder();
                if (entity.isNeedToPinyin()) {
                    //在这里把需要排序的字段转换成拼音用于分组以及排序
                    String target = entity.getTarget();
                    for (int j = 0; j < target.length(); j++) {
                        // The pinyin of each character is appended and upper-cased, so a Latin
                        // target such as "li" yields the key "LI".
                        pinyin.append(Pinyin.toPinyin(target.charAt(j)).toUpperCase());
                    }
                    entity.setBaseIndexPinyin(pinyin.toString());
                }
            }
        }
        return this;
    }


    /**
     * 给索引字段赋值
     */
    @Override
    public IIndexBarDataHelper fillInexTag(List<FriendEntity> datas) {
        //把tag字段用于分组,默认会根据BaseIndexTag上面的List进行分组显示
        if (datas != null && !datas.isEmpty()) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                FriendEntity entity = datas.get(i);
                if (entity.isNeedToPinyin()) {
                    // The tag is the first character of the key: "LI" gives "L", while a key
                    // starting with a digit or any other non-letter gives "#".
                    String tag = entity.getBaseIndexPinyin().toString().substring(0, 1);
                    if (tag.matches("[A-Z]")) {
                        entity.setBaseIndexTag(tag);// A-Z
                    } else {
                        entity.setBaseIndexTag("#");
                    }
                }
            }
        }
        return this;
    }


    /**
     * 获取索引数据
     */
    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<FriendEntity> datas,
                                                   List<String> mIndexDatas) {
        if (datas != null && !datas.isEmpty()) {
            final int size = datas.size();
            for (int i = 0; i < size; i++) {
                final String indexTag = datas.get(i).getBaseIndexTag();
                //拿到索引,自动去重
                if (!mIndexDatas.contains(indexTag)) {
                    mIndexDatas.add(indexTag);
                }
            }

        }
        return this;
    }


    /**
     * 先转成拼音并填充索引,再对拼音进行排序,索引为#的排到最后
     */
    @Override
    public IIndexBarDataHelper sortSourceDatas(List<FriendEntity> datas) {
        if (datas == null || datas.isEmpty()) {
            return this;
        }
        convert(datas);
        fillInexTag(datas);
        // Entities that skip pinyin sort ahead of all others, "#" entries go last, and the rest
        // compare by key, so "LI" comes before "ZHANG". Collections.sort is stable, so tied
        // entries keep their input order.
        Collections.sort(datas, new Comparator<FriendEntity>() {
            @Override
            public int compare(FriendEntity o1, FriendEntity o2) {
                if (!o1.isNeedToPinyin() && !o2.isNeedToPinyin()) {
                    return 0;
                }
                if (o1.getBaseIndexTag().equals("#") && o2.getBaseIndexTag().equals("#")) {
                    return 0;
                } else if (!o1.isNeedToPinyin() || o2.getBaseIndexTag().equals("#")) {
                    return -1;
                } else if (!o2.isNeedToPinyin() || o1.getBaseIndexTag().equals("#")) {
                    return 1;
                } else {
                    return o1.getBaseIndexPinyin().compareTo(o2.getBaseIndexPinyin());
                }
            }
        });
        return this;
    }

}
