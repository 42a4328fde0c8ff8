package com.brarivik.swiferdount.base;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Concrete view model whose Application constructor lets the default factory create it.
 */
public class NormalViewModel extends BaseViewModel {

    public NormalViewModel(@NonNull Application application) {
        super(application);
    }
}
