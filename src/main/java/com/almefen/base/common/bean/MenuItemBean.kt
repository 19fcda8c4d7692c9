package com.almefen.base.common.bean

/**
 * 菜单项：文字和图标
 */
class MenuItemBean(val text: String, val resId: Int)
