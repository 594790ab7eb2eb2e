/*
 * Enumerates k-of-n selections as 0/1 masks and uses them to expand each row of option strings
 * into every subset of size 1 up to one less than the row length. combinations calls
 * combinationMasks once per subset size and maps each mask back to the row's strings. The two
 * methods share no state.
 */
package com.obvirio.mallmodule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Combinations {
    /**
     * 计算排列组合的组合形式,生成一个掩模
     */
    public static ArrayList<Integer[]> combinationMasks(int n, int k) {
        // A non-positive k yields an empty list rather than an all-zero mask.
        if (k <= 0) {
            return new ArrayList<Integer[]>();
        }
        ArrayList<Integer[]> result = new ArrayList<Integer[]>();
        Integer[] mask = new Integer[n];
        int i;
        for (i = 0; i < n; i++) {
            // The starting mask puts the k ones at the left, e.g. n=3, k=2 gives 110.
            mask[i] = i < k ? 1 : 0;
        }
        result.add(mask.clone());
        boolean isReplace = true;
        while (isReplace) {
            isReplace = false;
            //one表示当前已扫描到的1的数量，从下标0开始依次比较相邻元素，
            //若出现前者为1后者为0，则重新分布前面的mask元素
            int one = 0;
            // Each pass finds the leftmost "10" pair, turns it into "01", and packs the ones
            // counted before it back to the left. For n=3, k=2 this walks 110 → 101 → 011.
            for (i = 0; i < n - 1; i++) {
                if (mask[i] == 1 && mask[i + 1] == 0) {
                    //把前面的1全部移到最左端
                    for (int j = 0; j < i; j++) {
                        if (j < one) {
                            mask[j] = 1;
                        } else {
                            mask[j] = 0;
                        }
                    }
                    mask[i] = 0;
                    //0后面的一位设为1
                    mask[i + 1] = 1;
                    Integer[] finalMask = mask.clone();
                    result.add(finalMask);
                    isReplace = true;
                    String listStr = TextUtils.join("",finalMask);
                    // The last mask has all its ones in the final k slots, so the walk stops once
                    // that tail holds no 0; with 011 the tail "11" ends it.
                    String listStrSubStr = listStr.substring(n-k);
                    if (!listStrSubStr.contains("0")) {
                        return result;
                    }
                    // Restarts the scan from index 0 on the new mask.
                    break;

                } else if (mask[i] == 1) {
                    one++;
                }
            }
        }
        return result;
    }

    /**
     * 排列组合算法
     *
     * @param itemList {{"800cc","1000cc","2000cc"},{"20ml","40ml","60ml"}}
     */
    public static ArrayList<ArrayList<String>> combinations(List<String[]> itemList){
        // Null or empty input gives null, while rows that yield nothing give an empty list.
        if (itemList == null || itemList.size() == 0) {
            return null;
        }
        ArrayList<ArrayList<String>> resultList = new ArrayList<>();
        for (int index = 0; index < itemList.size(); index++) {
            String[] item = itemList.get(index);
            if (item == null || item.length <= 0) {
                continue;
            }
            int itemLength = item.length;
            // Subset sizes run from 1 to itemLength-1, so {a,b,c} gives
            // [a],[b],[c],[a,b],[a,c],[b,c], and a one-element row adds nothing.
            for (int i = 1; i < itemLength; i++) {
                ArrayList<Integer[]> combinationList = combinationMasks(itemLength, i);
                for (int k = 0; k < combinationList.size(); k++) {
                    Integer[] combinationItem = combinationList.get(k);//一般的组合
                    ArrayList<String> finalRsult = new ArrayList<>();
                    for (int m = 0; m < combinationItem.length; m++) {
                        if (combinationItem[m] == 1) {
                            finalRsult.add(item[m]);
                        }
                    }
                    // Lists compare by content, so an identical subset coming from another row is
                    // kept only once.
                    if (!resultList.contains(finalRsult)) {
                        resultList.add(finalRsult);
                    }
                }
            }
        }
        return resultList;
    }
}
