/*
 * Defines both halves of a screen–presenter pair: a presenter gets its view through attachView and
 * drops it in detachView, and in between calls the view for wait dialogs, toasts, delayed work,
 * load layouts, colours and a context.
 */
package com.yn.ynlive.base;

import android.content.Context;

import com.yn.ynlive.widget.PageLoadLayout;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The MVP contract: screens (BaseActivity, BaseFragment) are Views, BasePresenter is the Presenter.
 */
public interface IBaseContract {

    interface View {
        void postDelayed(Function0<Unit> r, long delayMillis);

        void addRetrofitDisposable(Disposable mDisposable);

        void showWaitDialog(String tipInfo);

        /**
         * Forwards an empty tip text, so an implementer writes only the one-argument form.
         */
        default void showWaitDialog() {
            showWaitDialog("");
        }

        void dismissWaitDialog();

        void showToast(String message);

        PageLoadLayout getUiLoad();

        PageLoadLayout getUiLoad(int viewRes);

        int getColorRes(int colorRes);

        Context findContext();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void onInitialized();
    }
}
