/*
 * Lets callers read value as a non-null T, starting from initial.
 */
package apps.intagram.top.ui

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that starts with initial and whose value is never null.
 */
class NotNullMutableLiveData<T : Any>(initial: T) : MutableLiveData<T>(initial) {
    override fun getValue(): T = super.getValue()!!
}
