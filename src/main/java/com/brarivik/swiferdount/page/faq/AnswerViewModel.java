/*
 * Builds FAQ entries by pairing the question and answer string arrays index by index. Each call
 * returns a new LiveData, which the caller observes.
 */
package com.brarivik.swiferdount.page.faq;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class AnswerViewModel extends BaseViewModel {
    public AnswerViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<FaqItem>> loadFaqItems(Context context) {
        MutableLiveData<List<FaqItem>> data = new MutableLiveData<>();
        String[] questionsArray = context.getResources().getStringArray(R.array.tab_titles);
        String[] answersArray = context.getResources().getStringArray(R.array.tab_answer);

        List<FaqItem> items = new ArrayList<>();
        // The answer array must hold at least as many entries as the question array, or indexing
        // throws; any extra answers are dropped.
        for (int i = 0; i < questionsArray.length; i++) {
            String question = questionsArray[i];
            String answer = answersArray[i];
            items.add(new FaqItem(question, answer));
        }
        // postValue hands the list over on the main thread later, so observers receive it after
        // this method has returned.
        data.postValue(items);

        return data;
    }

}
