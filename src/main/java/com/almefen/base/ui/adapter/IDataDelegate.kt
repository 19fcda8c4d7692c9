/*
 * Contract for appending items to an adapter's list, or replacing that list.
 */
package com.almefen.base.ui.adapter

interface IDataDelegate<T> {
    fun addAll(items:List<T>? = mutableListOf<T>())
    fun replaceAll(items:List<T>? = mutableListOf<T>())
}
