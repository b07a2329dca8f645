/*
 * Implements the component framework's factory interface by passing each create call, with its
 * container, to AbtRegistrar.a and returning that result unchanged.
 */
package app.abt;

import com.google.firebase.abt.component.AbtRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class AbtComponentFactory implements ComponentFactory {
    @Override
    public Object create(ComponentContainer container) {
        return AbtRegistrar.a(container);
    }
}
