/*
 * Base for data-binding fragments that inflate their layout once and keep the root view when the
 * fragment's view is recreated. The first onCreateView inflates the binding, creates the view
 * model from the subclass's first type argument, as BaseActivity does, then runs initData before
 * initView. Later calls hand back the cached root.
 */
package com.brarivik.swiferdount.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.trello.rxlifecycle3.components.support.RxFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<VM extends BaseViewModel, VDB extends ViewDataBinding>
        extends RxFragment {

    protected VDB binding;
    protected View rootView;
    protected VM viewModel;

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract int getLayoutId();

    public void initViewModel(){

        if(viewModel == null){
            Type type = getClass().getGenericSuperclass();
            Class modelClass;
            if(type instanceof ParameterizedType)
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            else
                modelClass = BaseViewModel.class;

            viewModel = (VM) ViewModelProviders.of(this).get(modelClass);
            viewModel.bindLifecycle(bindToLifecycle());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // A fragment coming back from the back stack gets onCreateView again; reusing the cached
        // view means initData and initView run once per fragment instance.
        if(rootView == null){

            // Inflated without a parent and unattached, because the fragment manager adds the
            // returned view to the container.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false);
            rootView = binding.getRoot();
            binding.setLifecycleOwner(this);

            initViewModel();

            initData();

            initView(savedInstanceState);

        }else{
            // A view can have only one parent, so the old container must release it, or adding it
            // again throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

}
