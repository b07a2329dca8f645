package app.abt;

import com.google.firebase.abt.component.AbtRegistrar;

import w3.e_2;
import w3.x_2;

public final class AbtComponentFactory implements e_2 {
    @Override
    public Object a(x_2 container) {
        // Holds no state; each call delegates to AbtRegistrar.a with the given container.
        return AbtRegistrar.a(container);
    }
}
