/*
 * Generic callback pair: success carries a typed result, error a message.
 */
package tv.fenmevik.kanchangzhou.czinfo.presenter.impl;

/**
 * 简单通用回调
 */

public interface ISimpleCallBackView<T> {

    void success(T bean);

    void error(String msg);
}
