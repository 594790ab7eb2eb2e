/*
 * Links CourseSearchActivity to the education base presenter and adds no members of its own.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.CourseSearchActivity;

public class CourseSearchPresenter extends EduBasePresenter<CourseSearchActivity> {
}
