/*
 * Supplies an object on demand, choosing how to build it from the kind set by whichever
 * constructor ran. Kind 0 builds a new DataCollectionConfig from an app object and a context; kind
 * 1 resolves a ComponentTask, made from a container and a runtime, through the runtime's resolver.
 * Nothing is cached here; each get call constructs its inputs again.
 */
package app.encode;

import android.content.Context;

import app.config.DataCollectionConfig;

import events.Publisher;

import inject.Provider;

import java.util.Objects;

import components.ComponentContainer;
import components.ComponentRuntime;
import components.ComponentTask;

public final class ComponentSupplier implements Provider {

    public final int kind;

    public final Object owner;

    public final Object argument;

    public ComponentSupplier(ComponentContainer owner, ComponentRuntime argument) {
        kind = 1;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                com.google.firebase.a_2 app = (com.google.firebase.a_2) owner;
                Context context = (Context) argument;
                return new DataCollectionConfig(context, app.c(), app.d.a(Publisher.class));
            default:
                ComponentContainer container = (ComponentContainer) owner;
                ComponentRuntime runtime = (ComponentRuntime) argument;
                int typeCode = ComponentContainer.typeCode;
                // A null container fails here with NullPointerException before the task is built.
                Objects.requireNonNull(container);
                return runtime.resolver.resolve(new ComponentTask(runtime, container));
        }
    }

    public ComponentSupplier(com.google.firebase.a_2 app, Context context) {
        kind = 0;
        owner = app;
        argument = context;
    }
}
