/*
 * Gives each view model one request executor and the list of in-flight keys it de-duplicates
 * against. The constructor builds a RequestExecutor and hands it this view model's own pendingKeys
 * list, so duplicates are caught only among requests from the same view model.
 */
package com.brarivik.swiferdount.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;

public abstract class BaseViewModel<T extends BaseRequestManager> extends AndroidViewModel {

    private T executor;
    private ArrayList<String> pendingKeys;

    public interface Action{
        void invoke();
    }

    public interface Listener{
        void onChanged();
    }

    public BaseViewModel(@NonNull Application application) {
        super(application);

        initExecutor();
        pendingKeys = new ArrayList<>();
        // initExecutor has to run first, or executor would still be null here.
        executor.setInFlightKeys(pendingKeys);
    }

    public void initExecutor() {
        if(executor == null){
            executor = (T) new RequestExecutor();
        }
    }

    public void bindLifecycle(LifecycleTransformer transformer) {
        if(executor != null) {
            executor.bindLifecycle(transformer);
        }
    }

    public T getExecutor() {
        return executor;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
