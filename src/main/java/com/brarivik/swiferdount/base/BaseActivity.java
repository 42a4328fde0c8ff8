/*
 * Base for data-binding screens: onCreate registers with EventBus when needEventBus says so,
 * inflates getLayoutId into binding, obtains the view model whose class is the subclass's first
 * type argument, then calls initView and initData in that order. The view model is bound to this
 * activity's Rx lifecycle, and onDestroy closes the loading dialog and undoes the EventBus
 * registration before the superclass runs.
 */
package com.brarivik.swiferdount.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.brarivik.swiferdount.base.dialog.LoadingDialog;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<VM extends BaseViewModel, VDB extends ViewDataBinding>
        extends RxFragmentActivity {

    private LoadingDialog loadingDialog;  // 提示框对象
    protected VDB binding;
    protected VM viewModel;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    public Context getContext(){
        return this;
    }

    public void showCustomDialog(){
        // The dialog is built on first use and reused until dismissCustomDialog clears it, so
        // later calls only show it again.
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.showLoading(this, "", true, null);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public void dismissCustomDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            // Clearing the field makes the next showCustomDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    //创建viewModel
    public void createViewModel(){
        if(viewModel == null){
            // For MainActivity extends BaseActivity<MainVM, ActivityMainBinding>, argument 0 is
            // MainVM; a subclass that declares no type arguments falls back to BaseViewModel.
            Type type = getClass().getGenericSuperclass();
            Class modelClass;
            if(type instanceof ParameterizedType)
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            else
                modelClass = BaseViewModel.class;

            // ViewModelProviders keeps one instance per activity, so a recreated activity gets the
            // same view model back.
            viewModel = (VM) ViewModelProviders.of(this).get(modelClass);
            viewModel.bindLifecycle(bindToLifecycle());
        }
    }

    protected boolean needEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // needEventBus must give the same answer here and in onDestroy, or register and unregister
        // fall out of step.
        if(needEventBus()) EventBus.getDefault().register(this);

        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.setLifecycleOwner(this);

        // The view model is created after binding and before initView, so subclasses can use both
        // there.
        createViewModel();

        initView();

        initData();
    }

    @Override
    protected void onDestroy() {

        dismissCustomDialog();

        if(needEventBus())EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
