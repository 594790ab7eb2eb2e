/*
 * Builds the data for a goods detail screen by requesting the goods item and the first page of its
 * comments in parallel, then zipping the two results into one. On the way, the goods response is
 * enriched: buildSkuMap parses each SKU's "name:value" attribute strings into attribute names, the
 * values for each name, a flat value list and a list of value combinations, and fetchGoods stores
 * these on the GoodsEntity. loadGoodsDetail then either attaches the comments or carries the
 * comment request's failure code onto the goods result before GoodsDetailActivity receives the
 * entity.
 */
package com.obvirio.mallmodule.goods.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.Combinations;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.CommentWrapper;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.entity.MallCommentEntity;
import com.obvirio.mallmodule.entity.SkuEntity;
import com.obvirio.mallmodule.goods.GoodsDetailActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsDetailPresenter extends MallBasePresenter<GoodsDetailActivity> {

    /**
     * Fills the three caller-supplied lists as outputs and returns a map from each attribute name
     * to its distinct values, reading every attr entry as "name:value". Example: SKUs
     * [color:white, size:M] and [color:grey, size:L] give skuNames [color, size], per-SKU value
     * arrays [white, M] and [grey, L], and skuMap color→{white, grey}, size→{M, L}.
     */
    private Map<String, Set<String>> buildSkuMap(List<SkuEntity> skuEntities, List<String> skuNames, List<String> skuValues, ArrayList<ArrayList<String>> skuValues2) {
        Map<String, Set<String>> skuMap = new HashMap<>();
        //构建SkuMap
        //第一步：先获得所有的属性名
        int size = skuEntities.size();
        for (int i = 0; i < size; i++) {
            List<String> attrs = skuEntities.get(i).attr;
            int attrSize = attrs.size();
            for (int j = 0; j < attrSize; j++) {
                // Names keep their first-seen order, and the contains check stores each name once.
                String name = attrs.get(j).split(":")[0];
                if (!skuNames.contains(name)) {
                    skuNames.add(name);
                }
            }
        }

        //第二步：构建笛卡尔积
        List<String[]> valuesMap = new ArrayList<>();
        ArrayList<ArrayList<String>> originMap = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<String> attrs = skuEntities.get(i).attr;
            StringBuilder sb = new StringBuilder();
            // Looping over skuNames outside the attribute loop puts each SKU's values in skuNames
            // order rather than in the order the SKU lists them.
            for (String name : skuNames) {
                for (int j = 0; j < attrs.size(); j++) {
                    String attr = attrs.get(j);
                    if (attr.contains(name)) {
                        sb.append(attr.split(":")[1]).append(";");
                    }
                }
            }
            // Splitting "white;M;" gives [white, M], because String.split drops the trailing empty
            // element.
            String[] values = sb.toString().split(";");
            ArrayList<String> originValues = new ArrayList<>();
            originValues.addAll(Arrays.asList(values));
            valuesMap.add(values);
            originMap.add(originValues);
        }
        ArrayList<ArrayList<String>> lists = Combinations.combinations(valuesMap);
        // skuValues2 gets the output of Combinations.combinations first, followed by each SKU's
        // own value list in SKU order.
        skuValues2.addAll(lists);
        skuValues2.addAll(originMap);

        //构建sku属性键值对
        for (String name : skuNames) {
            //key：[白色户外防晒,灰色时尚休闲]
            Set<String> keys = new HashSet<>();
            for (int i = 0; i < size; i++) {
                List<String> attrs = skuEntities.get(i).attr;
                for (int j = 0; j < attrs.size(); j++) {
                    String key = attrs.get(j).split(":")[0];
                    String value = attrs.get(j).split(":")[1];
                    if (name.equals(key)) {
                        // The HashSet keeps white once even when several SKUs are white, and its
                        // iteration order is not insertion order.
                        keys.add(value);
                    }
                }
            }
            skuMap.put(name, keys);
        }
        for (String name : skuNames) {
            // Flattens the value sets in skuNames order, so every color value comes before every
            // size value; the order within each set comes from the HashSet.
            skuValues.addAll(skuMap.get(name));
        }
        return skuMap;
    }

    private Flowable<BaseHttpResult<GoodsEntity>> fetchGoods(final String goodsId, final int commentType) {
        return model.getGoodsDetail(goodsId, commentType)
                .map(new Function<BaseHttpResult<GoodsEntity>, BaseHttpResult<GoodsEntity>>() {
                    @Override
                    public BaseHttpResult<GoodsEntity> apply(BaseHttpResult<GoodsEntity> baseHttpResult) {
                        // SKU fields are derived only when mallCode is 200; any other result
                        // passes through without its data being read.
                        if (baseHttpResult.mallCode == 200) {
                            ArrayList<String> skuNames = new ArrayList<>();
                            ArrayList<String> skuValues = new ArrayList<>();
                            ArrayList<ArrayList<String>> skuValues2 = new ArrayList<>();
                            // The data object is changed in place, so the same result instance
                            // flows downstream with its SKU fields set.
                            baseHttpResult.data.skuMap = buildSkuMap(baseHttpResult.data.sku, skuNames, skuValues, skuValues2);
                            baseHttpResult.data.skuNames = skuNames;
                            baseHttpResult.data.skuValues = skuValues;
                            baseHttpResult.data.skuPossibleSort = skuValues2;
                        }
                        return baseHttpResult;
                    }
                });
    }

    private Flowable<BaseHttpResult<List<MallCommentEntity>>> fetchComments(String goodsId, int commentType) {
        return model.getGoodsComments(goodsId, commentType, 1, 0)
                .map(new Function<BaseHttpResult<CommentWrapper>, BaseHttpResult<List<MallCommentEntity>>>() {
                    @Override
                    public BaseHttpResult<List<MallCommentEntity>> apply(BaseHttpResult<CommentWrapper> tBaseHttpResult) {
                        BaseHttpResult<List<MallCommentEntity>> result = new BaseHttpResult<>();
                        // Rewraps the CommentWrapper response as a result holding just the comment
                        // list, which gives it the type the zip in loadGoodsDetail expects.
                        result.mallCode = tBaseHttpResult.mallCode;
                        result.mallCodeInfo = tBaseHttpResult.mallCodeInfo;
                        // A failed answer carries no data; its code and info still pass on.
                        result.data = tBaseHttpResult.data == null ? null : tBaseHttpResult.data.comment;
                        return result;
                    }
                });
    }

    public void loadGoodsDetail(String goodsId, int commentType) {
        // zip pairs one item from each request; if either Flowable errors, the combined stream
        // errors and onSuccess never runs.
        Flowable.zip(fetchGoods(goodsId, commentType)
                , fetchComments(goodsId, commentType)
                , new BiFunction<BaseHttpResult<GoodsEntity>, BaseHttpResult<List<MallCommentEntity>>, BaseHttpResult<GoodsEntity>>() {
                    @Override
                    public BaseHttpResult<GoodsEntity> apply(BaseHttpResult<GoodsEntity> goodsEntityBaseHttpResult, BaseHttpResult<List<MallCommentEntity>> listBaseHttpResult) {
                        // If both codes are 200, the comments are attached. If the comment request
                        // failed, its code and info are copied onto the goods result so the whole
                        // load reports that failure. A failed goods request with successful
                        // comments is returned as it is.
                        if (goodsEntityBaseHttpResult.mallCode == 200 && listBaseHttpResult.mallCode == 200) {
                            goodsEntityBaseHttpResult.data.comments = listBaseHttpResult.data;
                        } else if (listBaseHttpResult.mallCode != 200) {
                            goodsEntityBaseHttpResult.mallCode = listBaseHttpResult.mallCode;
                            goodsEntityBaseHttpResult.mallCodeInfo = listBaseHttpResult.mallCodeInfo;
                        }
                        return goodsEntityBaseHttpResult;
                    }
                })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<GoodsEntity>(view) {
                    @Override
                    protected void onSuccess(GoodsEntity goodsEntityBaseHttpResult) {
                        view.showGoodsDetail(goodsEntityBaseHttpResult);
                    }
                });
    }
}
