/*
 * Wires AbtComponentFactory into a Firebase ComponentRuntime with a Context and an
 * AnalyticsConnector. It checks that the registry the factory builds starts empty and reaches the
 * connector through its optional provider.
 */
package app.abt;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbtComponentFactoryTest {

    @Test
    public void createsRegistryFromContainersContextAndAnalyticsProvider() {
        // A proxy that returns null from every method is enough, because only its identity is
        // compared.
        AnalyticsConnector connector = (AnalyticsConnector) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AnalyticsConnector.class}, (p, m, a) -> null);
        // Runnable::run makes the runtime's executor run work on the calling thread.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(RuntimeEnvironment.getApplication(), Context.class))
                .addComponent(Component.of(connector, AnalyticsConnector.class))
                .addComponent(Component.builder(AbtListenerRegistry.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.optionalProvider(AnalyticsConnector.class))
                        .factory(new AbtComponentFactory()).build())
                .build();

        // The runtime resolves the required Context and the optional provider, then calls the
        // factory with them.
        AbtListenerRegistry registry = runtime.get(AbtListenerRegistry.class);

        assertTrue(registry.entries.isEmpty());
        assertSame(connector, registry.analyticsProvider.get());
    }
}
