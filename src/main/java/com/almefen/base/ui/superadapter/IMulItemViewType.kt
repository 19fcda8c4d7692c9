package com.almefen.base.ui.superadapter

/**
 * 多布局：按数据给出 viewType，再按 viewType 给出布局
 */
interface IMulItemViewType<T> : com.almefen.base.ui.adapter.IMulItemViewType<T>
