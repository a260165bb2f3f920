/*
 * Activity base that inflates getLayoutId() through DataBinding, obtains a view model from the
 * subclass, binds it under getBindingVariableId(), and then runs the initView hook. The order
 * matters: the binding exists before createViewModel is called, and the view model is set on the
 * binding before initView runs. onDestroy releases the view model, which disposes its
 * subscriptions, and then unbinds the layout.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evvilio.activity.ucoupon.viewmodel.base.BaseViewModel;

/**
 * <p>DataBinding 封装的 Activity ,使用 DataBinding 的 Activity 若无特殊处理,继承此类即可.
 * ViewModel 因为初始化的不同,所以需要继承此类的子类自己处理好 ViewModel 的初始化.
 * </p>
 *
 *
 */


abstract public class BaseDataBindingActivity<K extends ViewDataBinding, V extends BaseViewModel>
        extends BaseActivity {

    /**
     * 用来自定义相关 view 的 databinding id,将绑定view 的 id 对应的 xml layout 参数传
     *
     * @return
     */
    abstract protected int getLayoutId();

    /**
     * 相关 view 的 databinding id
     *
     * @return
     */
    abstract protected int getBindingVariableId();

    protected K binding;

    protected V viewModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil routes through setContentView(int), so BaseActivity's immersion bar
        // setup runs here too.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        viewModel = createViewModel(savedInstanceState);
        binding.setVariable(getBindingVariableId(), viewModel);
        initView();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected void initView() {

    }

    protected abstract V createViewModel(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that follows a partly finished onCreate.
        if (viewModel != null) {
            viewModel.release();
            viewModel = null;
        }

        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}
