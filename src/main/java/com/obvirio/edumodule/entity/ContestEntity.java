/*
 * Builds a ContestEntity from any BaseActContestEntity, the same way ActEntity does, by copying
 * each non-static, non-final public field by name.
 */
package com.obvirio.edumodule.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 赛事信息
 */
public class ContestEntity extends BaseActContestEntity {
    /**
     * Both classes expose the same public instance fields, so each value is set on a field of the
     * same type.
     */
    public static ContestEntity fromBaseActContest(BaseActContestEntity base) {
        ContestEntity newpt = new ContestEntity();
        Field[] baseEntityFields = base.getClass().getFields();

        Field[] ptFields = newpt.getClass().getFields();

        for (Field f : ptFields) {
            String name = f.getName();

            // Constants are skipped, because writing a static final field throws
            // IllegalAccessException.
            if (Modifier.isFinal(f.getModifiers()) || Modifier.isStatic(f.getModifiers()))
                continue;

            for (Field beF : baseEntityFields) {
                String nameBe = beF.getName();

                if (name.equals(nameBe)) {
                    try {
                        f.set(newpt, beF.get(base));
                    } catch (IllegalAccessException e) {
                        // The error is printed and that field keeps its default value; copying
                        // continues.
                        e.printStackTrace();
                    }

                    // The copy for this field is done once its name matches.
                    break;
                }
            }
        }

        return newpt;
    }


}
