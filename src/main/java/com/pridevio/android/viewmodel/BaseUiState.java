/*
 * Holds one snapshot of screen state: a loading flag, an error message, a success payload of type
 * T, an end flag and a refresh flag. Instances are made only through the nested Builder, whose
 * chained setters collect values that build() copies into a new object with getters and no
 * setters. Every field is a boxed Boolean, String or T, so anything the builder never set reads
 * back as null.
 */
package com.pridevio.android.viewmodel;

public class BaseUiState<T> {
    private Boolean showLoading;
    private String showError;
    private T showSuccess;
    private Boolean showEnd;
    private Boolean isRefresh;

    /**
     * Private, so build() is the only way in; each field is copied from the builder as it stands
     * at that moment.
     */
    private BaseUiState(Builder<T> builder) {
        this.showLoading = builder.showLoading;
        this.showError = builder.showError;
        this.showSuccess = builder.showSuccess;
        this.showEnd = builder.showEnd;
        this.isRefresh = builder.isRefresh;
    }

    public Boolean showLoading() {
        return showLoading;
    }

    public String showError() {
        return showError;
    }

    public T showSuccess() {
        return showSuccess;
    }

    public Boolean showEnd() {
        return showEnd;
    }

    /**
     * Returns isRefresh; this getter name drops the "is" that the builder setter keeps.
     */
    public Boolean refresh() {
        return isRefresh;
    }

    /**
     * Each setter overwrites its field and returns this, so calls chain; setting one value twice
     * keeps the last.
     */
    public static class Builder<T> {
        private Boolean showLoading;
        private String showError;
        private T showSuccess;
        private Boolean showEnd;
        private Boolean isRefresh;

        public Builder<T> showLoading(Boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder<T> showError(String showError) {
            this.showError = showError;
            return this;
        }

        public Builder<T> showSuccess(T showSuccess) {
            this.showSuccess = showSuccess;
            return this;
        }

        public Builder<T> showEnd(Boolean showEnd) {
            this.showEnd = showEnd;
            return this;
        }

        public Builder<T> isRefresh(Boolean isRefresh) {
            this.isRefresh = isRefresh;
            return this;
        }

        /**
         * Every call makes a new instance, so a builder can be reused and changed afterward
         * without touching states it already built.
         */
        public BaseUiState<T> build() {
            return new BaseUiState<>(this);
        }
    }


}
