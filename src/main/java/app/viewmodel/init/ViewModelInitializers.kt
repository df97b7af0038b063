/*
 * Collects ViewModel classes paired with creation lambdas and turns them into a
 * ViewModelProvider.Factory.
 */
package app.viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelInitializers {
    private val initializers = ArrayList<ViewModelInitializer<*>>()

    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (CreationExtras) -> T,
    ) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    /**
     * Passes an array copy, so initializers added later do not reach a factory that is already
     * built.
     */
    fun build(): ViewModelProvider.Factory = InitializerFactory(*initializers.toTypedArray())

}
