/*
 * Fragment counterpart of BaseActivity. The subclass inflates its binding, the binding's root
 * becomes the fragment's view, and the three setup hooks run in a fixed order. View model setup
 * comes first, then views, then observers, so observers can attach to a view model and views that
 * already exist.
 */
package com.pridevio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.pridevio.android.interfaces.InitializeViewModel;
import com.pridevio.android.interfaces.InitializeViews;

/**
 * Inflates the view binding, then calls initViewModel, initViews and setupObservers once the view
 * exists.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment
        implements InitializeViews, InitializeViewModel {

    /**
     * Set in onCreateView and never cleared, so getBinding returns null before the first view is
     * created and the last binding afterwards.
     */
    private VB binding;

    protected abstract VB getViewBinding(LayoutInflater inflater, ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses must inflate with attachToParent false, as MineFragment does, because the
        // fragment manager attaches the returned root itself.
        binding = getViewBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view, for example one returning from the
        // back stack, gets its listeners and observers set up again on the new binding.
        initViewModel();
        initViews();
        setupObservers();
    }

    public VB getBinding() {
        return binding;
    }

    /**
     * Fragments without a ViewModel keep this default.
     */
    @Override
    public void initViewModel() {
    }

    /**
     * Fragments that observe LiveData override this.
     */
    protected void setupObservers() {
    }
}
