/*
 * Lifecycle contract for presenters: attach binds a view, detach releases it.
 */
package com.talranor.carpool.mvp;

public interface BasePresenter<V extends BaseView> {
    void attach(V view);
    void detach();
}
