package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView (no registry serves that library): up
 * to three linked wheels of options (level 2 follows the level-1 choice, level 3 both); submit
 * reports the three chosen indexes.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.submitColor, builder.cancelColor);
        this.listener = builder.listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshLinked(picker == wheel1);
            }
        };
        wheel1.setOnValueChangedListener(follow);
        wheel2.setOnValueChangedListener(follow);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        setWheelValues(wheel1, texts(this.options1));
        refreshLinked(true);
    }

    private void refreshLinked(boolean fromFirst) {
        int i = wheel1.getValue();
        if (fromFirst) {
            setWheelValues(wheel2, texts(options2 != null && i < options2.size() ? options2.get(i) : null));
        }
        int j = wheel2.getValue();
        setWheelValues(wheel3, texts(options3 != null && i < options3.size() && j < options3.get(i).size()
                ? options3.get(i).get(j) : null));
    }

    private static String[] texts(List<?> options) {
        if (options == null) {
            return new String[0];
        }
        String[] texts = new String[options.size()];
        for (int k = 0; k < texts.length; k++) {
            Object option = options.get(k);
            texts[k] = option instanceof IPickerViewData
                    ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View submit) {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), submit);
        }
    }

    /**
     * Only the listener and the two button colours can be set in this stub, while the real 3.x
     * Builder also takes a title, labels, initial selections, cyclic wheels and more.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor;
        private int cancelColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
