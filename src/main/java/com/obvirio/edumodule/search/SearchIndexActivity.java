/*
 * Lets the user enter a keyword and choose one of five target search screens, then opens that
 * screen with the search bar's current text. A type is chosen in one of two ways: tapping a radio
 * button navigates at once using that button's own id, while submitting the search bar navigates
 * using the id last reported by the radio group's change listener. onCreate must look up every
 * view before bindListeners runs, because the listeners are attached to those fields.
 */
package com.obvirio.edumodule.search;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.KeyboardUtils;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.edumodule.R;

public class SearchIndexActivity extends BaseActivity implements View.OnClickListener {
    private SearchBar     searchBar;
    private RadioGroup    radioGroup;
    private RadioButton   instRadio, teacherRadio, courseRadio, contestRadio, actRadio;

    private String        keyword;

    /**
     * Id of the selected radio button. onCreate seeds it with the inst button's id, so a search
     * submitted before any selection opens InstSearchActivity.
     */
    private int    checkedId;

    /**
     * Hides the keyboard and starts the screen that matches the given id, passing
     * searchBar.getKeyWord() rather than the stored keyword field. An id other than the five
     * button ids does nothing.
     */
    private void navigateByType(int checkedId) {
        if (checkedId == R.id.rb_search_index_inst) {
            KeyboardUtils.hideKeyboard(this);
            InstSearchActivity.launch(searchBar.getKeyWord());
        } else if (checkedId == R.id.rb_search_index_teacher) {
            KeyboardUtils.hideKeyboard(this);
            SoleTeacherSearchActivity.start(searchBar.getKeyWord());
        } else if (checkedId == R.id.rb_search_index_course) {
            KeyboardUtils.hideKeyboard(this);
            CourseSearchActivity.launch(searchBar.getKeyWord());
        } else if (checkedId == R.id.rb_search_index_contest) {
            KeyboardUtils.hideKeyboard(this);
            ContestSearchActivity.launch(searchBar.getKeyWord());
        } else if (checkedId == R.id.rb_search_index_act) {
            KeyboardUtils.hideKeyboard(this);
            ActSearchActivity.launch(searchBar.getKeyWord());
        }
    }

    private void bindListeners() {
        // Only records the choice. Navigating on a tap is left to onClick.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                SearchIndexActivity.this.checkedId = checkedId;
            }
        });

        // The bar's right-hand tip closes this screen without searching.
        searchBar.setOnRightTipsClickListener(new SearchBar.OnRightTipsClickListener() {
            @Override
            public void onClicked(String keyword, String extra) {
                SearchIndexActivity.this.finish();
            }
        });
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword, String extra) {
                SearchIndexActivity.this.keyword = keyword;
                // The search event carries no type, so the remembered radio selection decides
                // which screen opens.
                navigateByType(SearchIndexActivity.this.checkedId);
            }
        });

        // Each button click goes through onClick, so tapping a type when text is already entered
        // starts that search right away.
        instRadio.setOnClickListener(this);
        teacherRadio.setOnClickListener(this);
        courseRadio.setOnClickListener(this);
        contestRadio.setOnClickListener(this);
        actRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        navigateByType(v.getId());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_edu_search_index);

        searchBar = findViewById(R.id.search_index);
        radioGroup = findViewById(R.id.rb_search_index);
        instRadio = findViewById(R.id.rb_search_index_inst);
        teacherRadio = findViewById(R.id.rb_search_index_teacher);
        courseRadio = findViewById(R.id.rb_search_index_course);
        contestRadio = findViewById(R.id.rb_search_index_contest);
        actRadio = findViewById(R.id.rb_search_index_act);

        checkedId = R.id.rb_search_index_inst;
        // Runs after checkedId is seeded and every view field is set. Binding earlier would
        // dereference null fields.
        bindListeners();
    }
}
