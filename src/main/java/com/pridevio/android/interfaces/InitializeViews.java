/*
 * Single-method contract for types that set up their views.
 */
package com.pridevio.android.interfaces;

/**
 * @Description 初始化VIews
 */
public interface InitializeViews {
    void initViews();
}
