/*
 * Base for activities that use a generated view binding. The subclass supplies the binding and
 * initViews, and may override initViewModel and use getViewModel to build a view model with its
 * own factory. Because the hooks run only after setContentView, initViews can use both the
 * protected binding and any view model set up before it.
 */
package com.pridevio.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.pridevio.android.interfaces.InitializeViewModel;
import com.pridevio.android.interfaces.InitializeViews;

/**
 * Sets the view binding's root as content, then calls initViewModel and initViews.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity
        implements InitializeViews, InitializeViewModel {

    /**
     * Null until onCreate runs; subclasses read it directly, for example in initViews.
     */
    protected VB binding;

    protected abstract VB getViewBinding();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity's layout inflater and theme are ready for
        // inflation.
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initViewModel();
        initViews();
    }

    /**
     * Screens without a ViewModel keep this default.
     */
    @Override
    public void initViewModel() {
    }

    /**
     * Scoped to this activity, so asking again for the same class returns the same instance across
     * configuration changes.
     */
    protected <T extends ViewModel> T getViewModel(ViewModelProvider.Factory factory, Class<T> modelClass) {
        return new ViewModelProvider(this, factory).get(modelClass);
    }

    /**
     * Starts cls with an explicit intent that carries no extras or flags.
     */
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
