package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory whose get delegates to the static provider. That provider calls the module's
 * provideApphostContractView and passes the result through Dagger's Preconditions.checkNotNull.
 * For example, a PresenterModule built with a MainContract.View has a null apphost view, so get
 * throws NullPointerException with the message shown.
 */
public final class PresenterModule_ProvideApphostContractViewFactory implements Factory<ApphostContract.View> {
    private final PresenterModule module;

    public PresenterModule_ProvideApphostContractViewFactory(PresenterModule module) {
        this.module = module;
    }

    @Override
    public ApphostContract.View get() {
        return provideApphostContractView(module);
    }

    public static PresenterModule_ProvideApphostContractViewFactory create(PresenterModule module) {
        return new PresenterModule_ProvideApphostContractViewFactory(module);
    }

    /**
     * Static so callers can obtain the checked value without creating a factory instance.
     */
    public static ApphostContract.View provideApphostContractView(PresenterModule instance) {
        return Preconditions.checkNotNull(instance.provideApphostContractView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
