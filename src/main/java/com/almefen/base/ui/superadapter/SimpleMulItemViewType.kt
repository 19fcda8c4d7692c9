/*
 * Abstract base that implements IMulItemViewType without adding any members of its own.
 */
package com.almefen.base.ui.superadapter

abstract class SimpleMulItemViewType<T> : IMulItemViewType<T>
