/*
 * Holds the text and value for one radio option. build() uses only the text, and RadioGroupBuilder
 * reads the value through getValue().
 */
package com.torvatec.connride.engine.icc.rhmi.builder

import com.torvatec.connride.engine.icc.rhmi.item.RadioButtonMenuItem

class RadioItemBuilder<Value>(private var textResId: Int = 0, private var value: Value? = null) {

    fun build(): RadioButtonMenuItem {
        return RadioButtonMenuItem(textResId = textResId)
    }

    fun getValue(): Value? = value

    fun setTextResId(resId: Int) {
        this.textResId = resId
    }

    fun setValue(value: Value) {
        this.value = value
    }
}
