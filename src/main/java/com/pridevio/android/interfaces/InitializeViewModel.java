/*
 * Single-method contract for types that set up their ViewModel.
 */
package com.pridevio.android.interfaces;

/**
 * @Description 初始化ViewModel
 */
public interface InitializeViewModel {
    void initViewModel();
}
