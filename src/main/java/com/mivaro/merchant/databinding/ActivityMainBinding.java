/*
 * Binds the main activity layout. inflate builds the view tree and hands it to bind, which looks
 * up the frame container, the two radio buttons and their radio group by ID, then wraps them
 * together with the root LinearLayout. A missing view fails the whole bind with an exception
 * naming that ID, so a returned binding never has null fields.
 */
package com.mivaro.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivaro.merchant.R;

public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final FrameLayout container;
    public final RadioButton rbMine;
    public final RadioButton rbWorkbench;
    public final RadioGroup rgMenu;

    private ActivityMainBinding(LinearLayout rootView, FrameLayout container, RadioButton rbMine, RadioButton rbWorkbench, RadioGroup rgMenu) {
        this.rootView = rootView;
        this.container = container;
        this.rbMine = rbMine;
        this.rbWorkbench = rbWorkbench;
        this.rgMenu = rgMenu;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to inflate only for layout parameters; the view is attached afterwards
     * with addView, and only when attachToParent is true.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID in id first, so breaking out of this block leaves id at the
        // first view not found, checked in the order container, rb_mine, rb_workbench, rg_menu.
        missingId: {
            id = R.id.container;
            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.rb_mine;
            RadioButton rbMine = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (rbMine == null) {
                break missingId;
            }

            id = R.id.rb_workbench;
            RadioButton rbWorkbench = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (rbWorkbench == null) {
                break missingId;
            }

            id = R.id.rg_menu;
            RadioGroup rgMenu = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (rgMenu == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so binding any other root type throws a
            // ClassCastException.
            return new ActivityMainBinding((LinearLayout) rootView, container, rbMine, rbWorkbench, rgMenu);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
