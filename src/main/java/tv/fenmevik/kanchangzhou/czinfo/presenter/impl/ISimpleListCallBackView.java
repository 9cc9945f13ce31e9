/*
 * Like the single-result callback, but success receives a typed list.
 */
package tv.fenmevik.kanchangzhou.czinfo.presenter.impl;

import java.util.List;

/**
 * 简单通用回调
 */

public interface ISimpleListCallBackView<T> {

    void success(List<T> bean);

    void error(String msg);
}
