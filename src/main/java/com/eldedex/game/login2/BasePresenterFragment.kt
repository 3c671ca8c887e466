package com.eldedex.game.login2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 支持MVP的Fragment基类
 * 
 * 提供Fragment的MVP架构支持。在BaseFragment2基础上，自动管理Presenter的生命周期。
 * 
 * 提供的功能：
 * - 自动创建Presenter实例
 * - 在销毁时通知Presenter
 * - 类型安全的Presenter访问
 * 
 * 泛型参数：
 * @param V 视图接口类型，定义Fragment需要实现的视图方法
 * @param P Presenter类型，必须是BasePresenter<V>的子类
 */
abstract class BasePresenterFragment<V, P : BasePresenter<V>> : BaseFragment2() {
    
    /**
     * Presenter实例
     * 
     * 延迟初始化，在onCreateView中创建。
     * 子类可以直接使用此属性访问Presenter方法。
     */
    protected lateinit var presenter: P
    
    /**
     * 创建视图
     * 
     * 在调用父类方法前，先创建Presenter实例。
     * 
     * @param inflater 布局填充器
     * @param container 父容器
     * @param savedInstanceState 保存的实例状态
     * @return 根视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is assigned before super.onCreateView, so it is already set during that
        // call. Each view recreation builds a new presenter, and the previous one gets no
        // onDestroy from here.
        presenter = createPresenter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    
    /**
     * 创建Presenter实例
     * 
     * 子类必须实现此方法来创建对应的Presenter。
     * 
     * @return Presenter实例
     */
    protected abstract fun createPresenter(): P
    
    /**
     * Fragment销毁时的生命周期回调
     * 
     * 通知Presenter进行清理工作。
     */
    override fun onDestroy() {
        super.onDestroy()
        // If onCreateView never ran, presenter is uninitialized and this access throws
        // UninitializedPropertyAccessException.
        presenter.onDestroy()
    }
}
