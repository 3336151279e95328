package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.MainContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that returns the module's MainContract.View through a static provider, which rejects
 * null with Dagger's Preconditions.checkNotNull. For example, if the module was built with an
 * ApphostContract.View, mMainView is null and get throws NullPointerException.
 */
public final class PresenterModule_ProvideMainContractViewFactory implements Factory<MainContract.View> {
    private final PresenterModule module;

    public PresenterModule_ProvideMainContractViewFactory(PresenterModule module) {
        this.module = module;
    }

    @Override
    public MainContract.View get() {
        return provideMainContractView(module);
    }

    public static PresenterModule_ProvideMainContractViewFactory create(PresenterModule module) {
        return new PresenterModule_ProvideMainContractViewFactory(module);
    }

    /**
     * Both get and direct static callers pass through the same null check.
     */
    public static MainContract.View provideMainContractView(PresenterModule instance) {
        return Preconditions.checkNotNull(instance.provideMainContractView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
