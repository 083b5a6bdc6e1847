package me.corer.varyview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the varyview library (not served by any registry): puts the loading, empty or
 * error view in the place of the data view inside the data view's parent, and back. A tap on the
 * error view's vv_error_refresh view calls the refresh listener.
 */
public class VaryViewHelper {
    private final View dataView;
    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    private View shown;

    private VaryViewHelper(Builder builder) {
        dataView = builder.dataView;
        loadingView = builder.loadingView;
        emptyView = builder.emptyView;
        errorView = builder.errorView;
        shown = dataView;
        View refresh = errorView == null ? null : errorView.findViewById(R.id.vv_error_refresh);
        if (refresh != null) {
            refresh.setOnClickListener(builder.refreshListener);
        }
    }

    public void showLoadingView() {
        show(loadingView);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    public void showErrorView() {
        show(errorView);
    }

    public void showDataView() {
        show(dataView);
    }

    private void show(View view) {
        if (view == null || view == shown) {
            return;
        }
        ViewGroup parent = (ViewGroup) shown.getParent();
        int index = parent.indexOfChild(shown);
        ViewGroup.LayoutParams params = shown.getLayoutParams();
        parent.removeViewAt(index);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, params);
        shown = view;
    }

    public static class Builder {
        private View dataView;
        private View loadingView;
        private View emptyView;
        private View errorView;
        private View.OnClickListener refreshListener;

        public Builder setDataView(View view) {
            dataView = view;
            return this;
        }

        public Builder setLoadingView(View view) {
            loadingView = view;
            return this;
        }

        public Builder setEmptyView(View view) {
            emptyView = view;
            return this;
        }

        public Builder setErrorView(View view) {
            errorView = view;
            return this;
        }

        public Builder setRefreshListener(View.OnClickListener listener) {
            refreshListener = listener;
            return this;
        }

        public VaryViewHelper build() {
            return new VaryViewHelper(this);
        }
    }
}
