package com.torvatec.connride.ui.binding

/** An adapter that a layout binds its data to (`RecyclerView.bindData`): it takes the bound value. */
interface BindableAdapter<T> {
    fun accept(value: T)
}
