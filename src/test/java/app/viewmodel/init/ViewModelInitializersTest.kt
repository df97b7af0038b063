/*
 * Checks the ViewModelInitializers builder through a real ViewModelProvider. A registered class is
 * built by its lambda from the extras given to the provider. An unregistered class makes the
 * provider throw IllegalArgumentException.
 */
package app.viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelInitializersTest {
    /**
     * A private key object, so only this test sets or reads this extra.
     */
    private object Greeting : CreationExtras.Key<String>

    class GreetingViewModel(val greeting: String) : ViewModel()
    class UnregisteredViewModel : ViewModel()

    @Test
    fun theFactoryCreatesRegisteredViewModelsFromTheExtrasAndRefusesOthers() {
        val factory = ViewModelInitializers().apply {
            // it[Greeting]!! fails unless the provider passes its extras through, so the Merhaba
            // check also proves the extras reach the initializer.
            addInitializer(GreetingViewModel::class) { GreetingViewModel(it[Greeting]!!) }
        }.build()
        val extras = MutableCreationExtras().apply { set(Greeting, "Merhaba") }
        val provider = ViewModelProvider(ViewModelStore(), factory, extras)

        assertEquals("Merhaba", provider[GreetingViewModel::class.java].greeting)
        assertThrows(IllegalArgumentException::class.java) { provider[UnregisteredViewModel::class.java] }
    }
}
