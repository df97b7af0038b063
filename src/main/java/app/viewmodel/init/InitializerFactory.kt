/*
 * Serves ViewModelProvider by finding the first initializer whose clazz equals the requested class
 * exactly, so a subclass or superclass does not match. It then builds the instance from the
 * provider's CreationExtras. A class with no initializer gets IllegalArgumentException.
 */
package app.viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/** A factory that creates each ViewModel through the initializer registered for its class. */
class InitializerFactory(private vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val initializer = initializers.firstOrNull { it.clazz == modelClass }
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        @Suppress("UNCHECKED_CAST")
        return initializer.initializer(extras) as T
    }
}
