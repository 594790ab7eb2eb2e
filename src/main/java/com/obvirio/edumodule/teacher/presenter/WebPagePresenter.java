/*
 * Declares the presenter for TeacherFeatureFragment, with no members beyond what EduBasePresenter
 * provides.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.teacher.TeacherFeatureFragment;

public class WebPagePresenter extends EduBasePresenter<TeacherFeatureFragment> {
}
